/*
 * Gson adapter that writes an SdkResult as a flat JSON object whose keys depend on the outcome, so
 * a consumer sees only the fields that matter for that state.
 */
package tw.renteria.login.core.others;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import tw.renteria.login.core.beans.SdkResult;

public class SdkResultConverterAdapter extends TypeAdapter<SdkResult> {
    @Override
    public void write(JsonWriter jsonWriter, SdkResult sdkResult) throws IOException {
        jsonWriter.beginObject();

        // Cancellation takes precedence over success: a canceled result writes isCanceled and
        // message only, never isSuccess. Otherwise isSuccess is always written, followed by
        // moLoCode, guid, otp and name on success, or errorCode and message on failure, e.g.
        // {isSuccess:false, errorCode:…, message:…}.
        if (sdkResult.isCanceled()){
            jsonWriter.name("isCanceled").value(sdkResult.isCanceled());
            jsonWriter.name("message").value(sdkResult.getMessage());
        }else {
            jsonWriter.name("isSuccess").value(sdkResult.isSuccess());

            if (sdkResult.isSuccess()) {
                jsonWriter.name("moLoCode").value(sdkResult.getMoLoCode());
                jsonWriter.name("guid").value(sdkResult.getGuid());
                jsonWriter.name("otp").value(sdkResult.getOtp());
                jsonWriter.name("name").value(sdkResult.getName());
            }else {
                jsonWriter.name("errorCode").value(sdkResult.getErrorCode());
                jsonWriter.name("message").value(sdkResult.getMessage());
            }
        }

        jsonWriter.endObject();
    }

    @Override
    public SdkResult read(JsonReader jsonReader) throws IOException {
        return null;
    }
}
