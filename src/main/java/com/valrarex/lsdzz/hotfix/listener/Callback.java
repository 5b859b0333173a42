/*
 * Two-method listener for an OkHttp call: one for an I/O failure, one for a received response.
 */
package com.valrarex.lsdzz.hotfix.listener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface Callback {

     void onFailure(Call call, IOException e);

     void onResponse(Call call, Response response) throws IOException;

}
