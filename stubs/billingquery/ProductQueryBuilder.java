// Stand-in for the Play Billing library's QueryProductDetailsParams.Builder.
package billingquery;

import billing.ProductItem;

import java.util.List;

public final class ProductQueryBuilder {
    public List<ProductItem> productList;

    public void setProductList(List<ProductItem> productList) {
        this.productList = productList;
    }
}
