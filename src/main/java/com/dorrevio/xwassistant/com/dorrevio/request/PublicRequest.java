/*
 * Sends the SMS verification request: it builds form params holding the phone number and the code,
 * then posts them through RestClientUtil to the Config.SHORT_MESSAGE path without reading the
 * reply.
 */
package com.dorrevio.xwassistant.com.dorrevio.request;

import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class PublicRequest {

    /**
     * 发送短信验证码, 回复不需要处理
     */
    public void shortMessageRequese(String tel, String code) {
        RequestParams params = new RequestParams();
        params.put("tel", tel);
        params.put("code", code);
        // Both callbacks are empty, so neither success nor failure reaches the caller; the post
        // runs asynchronously and the method returns at once.
        RestClientUtil.post(Config.SHORT_MESSAGE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }
}
