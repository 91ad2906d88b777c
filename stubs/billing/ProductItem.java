// Stand-in for the Play Billing library's QueryProductDetailsParams.Product and its Builder.
package billing;

public final class ProductItem {
    public String productId;
    public String productType;

    public ProductItem build() {
        ProductItem product = new ProductItem();
        product.productId = productId;
        product.productType = productType;
        return product;
    }
}
