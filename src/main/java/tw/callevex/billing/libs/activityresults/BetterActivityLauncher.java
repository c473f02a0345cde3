/*
 * Wraps an AndroidX ActivityResultLauncher so the result callback can be chosen at launch time
 * rather than at registration. The constructor registers the contract and routes each result to
 * callOnActivityResult, which calls whatever callback is stored at that moment. A launch with a
 * non-null callback replaces the stored one, and later launches reuse it. Registration happens in
 * the constructor, so an instance must be created before the caller reaches the STARTED state.
 */
package tw.callevex.billing.libs.activityresults;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BetterActivityLauncher<Input, Result> {

    private final ActivityResultLauncher<Input> launcher;


    /**
     * One callback serves all launches: a result goes to whichever callback was set last, not to
     * the one passed with the launch that produced it.
     */
    private OnActivityResult<Result> onActivityResult;

    public static <Input, Result> BetterActivityLauncher<Input, Result> registerForActivityResult(@NonNull ActivityResultCaller caller, @NonNull ActivityResultContract<Input, Result> contract, @Nullable OnActivityResult<Result> result) {
        return new BetterActivityLauncher<>(caller,contract,result);
    }

    public static <Input, Result> BetterActivityLauncher<Input, Result> registerForActivityResult(
            @NonNull ActivityResultCaller caller,
            @NonNull ActivityResultContract<Input, Result> contract
    ){
        return registerForActivityResult(caller,contract,null);
    }


    public static BetterActivityLauncher<Intent, ActivityResult> registerActivityForResult(
            @NonNull ActivityResultCaller caller
    ){
        return registerForActivityResult(caller,new ActivityResultContracts.StartActivityForResult());

    }

    private  BetterActivityLauncher(@NonNull ActivityResultCaller caller, @NonNull ActivityResultContract<Input, Result> contract, @Nullable OnActivityResult<Result> result) {
        onActivityResult = result;
        launcher = caller.registerForActivityResult(contract, this::callOnActivityResult);
    }

    public void setOnActivityResult(@NonNull OnActivityResult<Result> result){
        onActivityResult = result;
    }


    public void launch(Input input,@Nullable OnActivityResult<Result> result){
        if (result != null) onActivityResult = result;
        launcher.launch(input);
    }

    public void launch(Input input){
        // Passing the stored callback back in leaves it unchanged.
        launch(input,onActivityResult);
    }

    private void callOnActivityResult(Result result){
        // With no callback set, the result is dropped.
        if (onActivityResult !=null) onActivityResult.onActivityResult(result);
    }

    public interface OnActivityResult<O>{
        void onActivityResult(O data);
    }


}
