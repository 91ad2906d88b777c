// Stand-in for the Play Billing library's QueryProductDetailsParams.
package billing;

import billingquery.ProductQueryBuilder;

import java.util.ArrayList;
import java.util.List;

public final class ProductQueryParams {
    public final List<ProductItem> productList;

    public ProductQueryParams(ProductQueryBuilder builder) {
        // Unlike the library, accepts an empty or mixed-type product list.
        this.productList = new ArrayList<>(builder.productList);
    }
}
