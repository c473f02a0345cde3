/*
 * SdkResult for a consume-purchase call whose payload is just the purchase token. Successful
 * results are built from a ConsumePurchaseResponse and failures from a token plus the throwable.
 * getResponseResult wraps the token in a JSON object, which MessageResult then parses.
 */
package tw.callevex.billing.core.beans;

import com.google.gson.JsonObject;

import tw.callevex.billing.core.api.response.ConsumePurchaseResponse;
import tw.callevex.billing.core.enums.ResultType;
import tw.callevex.billing.libs.utils.GSonUtils;

/**
 * 消耗結果類別
 *
 */

public class ConsumeResult extends SdkResult {

    private String purchaseToken;

    /**
     * Passes a null throwable to SdkResult; this is the success case used by create(response).
     */
    public ConsumeResult() {
        this(null);
    }

    public ConsumeResult(Throwable t) {
        super(t);
    }

    @Override
    public Object getResponseResult() {
        // A null token becomes a JSON null property rather than being left out.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("purchaseToken", purchaseToken);
        return jsonObject;
    }

    @Override
    public ResultType getResultType() {
        return ResultType.CONSUME_PURCHASE;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static ConsumeResult create(ConsumePurchaseResponse response) {
        ConsumeResult consumeResult = new ConsumeResult();
        consumeResult.purchaseToken = response.getPurchaseToken();
        return consumeResult;
    }

    public static ConsumeResult create(String purchaseToken, Throwable t) {
        ConsumeResult consumeResult = new ConsumeResult(t);
        consumeResult.purchaseToken = purchaseToken;
        return consumeResult;
    }

    public static ConsumeResult parse(String json) {
        return GSonUtils.jsonToObject(json, ConsumeResult.class);
    }
}
