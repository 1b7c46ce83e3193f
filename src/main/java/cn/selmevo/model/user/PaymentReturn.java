/*
 * Response wrapper adding productList, a list of ProductPayment entries, to ResponseCommon.
 * productList is null until set, not empty.
 */
package cn.selmevo.model.user;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class PaymentReturn  extends ResponseCommon{

    
    
    private List<ProductPayment> productList;
    /** 
     * @return productList 
     */
    public List<ProductPayment> getProductList() {
        return productList;
    }

    /**
     * @param productList
     *            productList
     */
    public void setProductList(List<ProductPayment> productList) {
        this.productList = productList;
    }

   
}
