/*
 * Chooses the base URL for requests from the shunt string-array resource. It picks entries at
 * random without repeats until all have been used.
 */
package tw.renteria.login.core;

import android.content.Context;

import com.dex.retrofit.AbstractShuntManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Interceptor;
import okhttp3.Response;

import tw.renteria.login.R;

public class ServerShunt extends AbstractShuntManager {

    private String url;
    private ArrayList<String> passWays;
    private String[] shuntArray;

    public ServerShunt(Context context) {
        url = "";
        passWays = new ArrayList<>();
        shuntArray = new String[0];
        shuntArray = context.getResources().getStringArray(R.array.shunt);
        // Picks an initial URL so that getShunt has a value right after construction.
        switchShunt();
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    protected void reset(Context context) {

    }

    @Override
    public void switchShunt() {
        if (passWays.size() == 0) {
            Collections.addAll(passWays, shuntArray);
        }
        // With three entries, three calls remove one each, and the fourth call refills the list.
        // An empty resource array makes remove(0) throw IndexOutOfBoundsException.
        int shuntIndex = (int) (Math.random() * passWays.size());
        url = passWays.remove(shuntIndex);
    }

    @Override
    public String getShunt() {
        return url;
    }

    @Override
    protected Response intercept(Interceptor.Chain chain) throws IOException {
        return super.intercept(chain);
    }

}
