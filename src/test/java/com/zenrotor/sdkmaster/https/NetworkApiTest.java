/*
 * Checks every NetworkApi call against a MockWebServer. send queues a reply with code 200, msg ok
 * and the given data. sent then reads the recorded request back as its method, path and decoded
 * form fields, for comparison with device or only. Most calls carry the device fields, and some
 * carry only their own. A field left null on a model object doesn't appear in the form, and the
 * reply's data is checked to arrive parsed into the call's type.
 */
package com.zenrotor.sdkmaster.https;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.blankj.utilcode.util.SPUtils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.model.Event;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.Sms;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;

/**
 * NetworkApi against a MockWebServer standing for the SDK server: the path and the form fields
 * that reach it, and the reply parsed into Result.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkApiTest {

    /** Started once: NetworkApi takes the server URL when it is first built. */
    private static MockWebServer server;

    private NetworkApi api;
    private RecordedRequest request;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.start();
            // The root URL; the test expects NetworkApi to add sdk/ to it.
            SdkNativeConstant.h = server.url("/").toString();
        }
        api = NetworkApi.getInstance();
    }

    /** Sends the call to a reply that carries data, keeps the request and returns the parsed reply. */
    private <T> T send(Call<T> call, String data) throws Exception {
        // Queued before execute, because execute blocks until this reply arrives.
        server.enqueue(new MockResponse().setBody("{\"code\": 200, \"msg\": \"ok\", \"data\": " + data + "}"));
        T result = call.execute().body();
        // The request has already arrived, so takeRequest returns at once.
        request = server.takeRequest();
        return result;
    }

    private Map<String, String> sent(String call) {
        assertEquals("POST", request.getMethod());
        // Call paths sit under /sdk/, as in /sdk/reg.
        assertEquals("/sdk/" + call, request.getPath());
        Map<String, String> fields = new TreeMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            // Limit 2 keeps any = inside a value. Both halves are URL-decoded, so a body such as
            // mem-username=ann gives that key and value.
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** The device info that goes first into every call, with the given fields after it. */
    private static Map<String, String> device(String... keysAndValues) {
        Map<String, String> fields = new TreeMap<>();
        // The test expects app_id 1001, the value read from SdkNativeConstant.a.
        fields.put("app_id", "1001");
        fields.put("device-brand", Build.BRAND);
        fields.put("device-model", Build.MODEL);
        fields.put("device-os_version", Build.VERSION.RELEASE);
        fields.putAll(only(keysAndValues));
        return fields;
    }

    private static Map<String, String> only(String... keysAndValues) {
        Map<String, String> fields = new TreeMap<>();
        // Reads pairs, so the arguments must come in key, value order and in an even count.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return fields;
    }

    @Test
    public void accounts() throws Exception {
        Mem mem = new Mem();
        mem.username = "ann";
        mem.password = "pw";
        Sms sms = new Sms();
        sms.mobile = "139";
        sms.code = "1234";
        Oauth oauth = new Oauth();
        oauth.type = "wx";
        String user = "{\"mem_id\": \"7\", \"username\": \"ann\", \"token\": \"t\", \"fast_login_token\": \"f\"}";

        Result<com.zenrotor.sdkmaster.model.User> reply = send(api.reg(mem), user);
        assertEquals(device("mem-username", "ann", "mem-password", "pw"), sent("reg"));
        assertEquals(200, reply.code);
        assertEquals("ok", reply.msg);
        assertEquals("f", reply.data.fast_login_token);

        send(api.regm(sms, mem), user);
        // regm sends the sms fields and the mem fields in one form.
        assertEquals(device("sms-mobile", "139", "sms-code", "1234", "mem-username", "ann", "mem-password", "pw"), sent("regm"));
        send(api.login(mem), user);
        assertEquals(device("mem-username", "ann", "mem-password", "pw"), sent("login"));
        send(api.loginm(sms), user);
        assertEquals(device("sms-mobile", "139", "sms-code", "1234"), sent("loginm"));
        send(api.quicklogin("ann", "f"), user);
        // quicklogin's two strings are sent under the fast- prefix.
        assertEquals(device("fast-username", "ann", "fast-fast_login_token", "f"), sent("quicklogin"));
        send(api.loginOauth(oauth), user);
        // oauth.token is null, so only oauth-type is sent.
        assertEquals(device("oauth-type", "wx"), sent("loginOauth"));
        send(api.aliyunLogin("ali"), user);
        // Some calls use plain keys with no group prefix, such as aliToken here.
        assertEquals(device("aliToken", "ali"), sent("aliyunLogin"));
        send(api.reGone(), user);
        assertEquals(device(), sent("reGone"));
        send(api.bindMobile("t", "139", "1234"), user);
        assertEquals(device("token", "t", "mobile", "139", "code", "1234"), sent("bindMobile"));
        // Reply data can be null; only the request is checked here.
        send(api.send(sms), "null");
        assertEquals(device("sms-mobile", "139", "sms-code", "1234"), sent("send"));
        assertEquals("ann", send(api.queryUser("t"), user).data.username);
        // queryUser sends its argument under uid.
        assertEquals(device("uid", "t"), sent("queryUser"));
        assertEquals("bye", send(api.logout(), "{\"content\": \"bye\"}").data.content);
        assertEquals(device(), sent("logout"));
    }

    @Test
    public void payment() throws Exception {
        Order order = new Order();
        order.cp_order_id = "cp1";
        order.product_price = "6";
        RoleInfo role = new RoleInfo();
        role.role_id = "r1";

        assertEquals("tok", send(api.preorder(order, role), "{\"order_id\": \"o1\", \"pay_token\": \"tok\"}").data.pay_token);
        // product_name and the role's other fields are null and left out; RoleInfo's fields take
        // the roleinfo prefix.
        assertEquals(device("order-cp_order_id", "cp1", "order-product_price", "6", "roleinfo-role_id", "r1"), sent("preorder"));
        assertEquals("6", send(api.payPage("o1", "tok"), "{\"product_price\": \"6\"}").data.product_price);
        // payPage posts to getPayPageData.
        assertEquals(device("order-order_id", "o1", "pay_token", "tok"), sent("getPayPageData"));
        assertEquals("unpaid", send(api.payPageResult("o1", "tok", "ali", true, "c"), "{\"status\": \"unpaid\"}").data.status);
        // true gives has_ptb 2; the next call shows that false gives 1.
        assertEquals(device("order-order_id", "o1", "pay_token", "tok", "payway", "ali", "has_ptb", "2", "cp_id", "c"), sent("payPageResult"));
        send(api.payPageResult("o1", "tok", "ali", false, "c"), "null");
        assertEquals("1", sent("payPageResult").get("has_ptb"));
        assertEquals("unpaid", send(api.queryOrder("o1"), "{\"order_id\": \"o1\", \"status\": \"unpaid\"}").data.status);
        assertEquals(device("order-order_id", "o1"), sent("queryOrder"));
        send(api.get_uncoupon("u1"), "null");
        // get_uncoupon sends no device fields, only uuid and app_id.
        assertEquals(only("uuid", "u1", "app_id", "1001"), sent("get_uncoupon"));
        assertEquals(1, send(api.queryJuanDetails(), "{\"list\": [{}]}").data.list.size());
        assertEquals(device(), sent("queryJuanDetails"));
    }

    @Test
    public void reports() throws Exception {
        Event event = new Event();
        event.name = "level_up";
        RoleInfo role = new RoleInfo();
        role.role_name = "hero";

        assertEquals(7, send(api.startUp(7), "{\"report_id\": 7}").data.report_id);
        // report_id 7 is sent as the string 7 beside the device fields.
        assertEquals(device("report_id", "7"), sent("startup"));
        send(api.getoaid("oa"), "null");
        assertEquals(device("device-oaid", "oa"), sent("getoaid"));
        send(api.event(event), "null");
        assertEquals(device("event-name", "level_up"), sent("event"));
        send(api.upRole(role), "null");
        assertEquals(device("roleinfo-role_name", "hero"), sent("upRole"));
        send(api.uploadErrorLog("boom"), "null");
        // uploadErrorLog adds crash-active with the fixed value activity.
        assertEquals(device("crash-active", "activity", "crash-msg", "boom"), sent("uploadErrorLog"));
        send(api.onlineLog(), "null");
        assertEquals(device(), sent("onlineLog"));
        send(api.ttReport("ann", "ali", "o1", 6f), "null");
        // The float 6 is sent as 6.0, and extra is fixed at aaa.
        assertEquals(device("mem_id", "ann", "type", "ali", "order_id", "o1", "money", "6.0", "extra", "aaa"), sent("ttReport"));
        send(api.adReward("x"), "null");
        assertEquals(device("extra", "x"), sent("adReward"));
    }

    @Test
    public void messagesAntiAddictionAndPlugins() throws Exception {
        send(api.getMsgWS("7"), "null");
        // The message calls skip the device fields: getMsgWS sends only app_id and mem_id, and
        // checkAnti below sends only uid.
        assertEquals(only("app_id", "1001", "mem_id", "7"), sent("getMsgWS"));
        send(api.bindWS("7", "c1"), "null");
        // bindWS adds the fixed type member.
        assertEquals(only("app_id", "1001", "mem_id", "7", "client_id", "c1", "type", "member"), sent("bindWS"));
        send(api.get_unread("u1"), "null");
        assertEquals(only("uuid", "u1", "app_id", "1001"), sent("get_unread"));
        send(api.checkAnti("7"), "null");
        assertEquals(only("uid", "7"), sent("checkAnti"));

        // The data here is a JSON string holding [], read back as plain text.
        assertEquals("[]", send(api.getPluginList(), "\"[]\"").data);
        assertEquals(device(), sent("getPluginList"));
        // getPluginList also saves the server URL into the SPUtils store SP_PLUGIN_UPDATE_API
        // under KEY_PLUGIN_UPDATE_API.
        assertEquals(api.getServerUrl(), SPUtils.getInstance("SP_PLUGIN_UPDATE_API").getString("KEY_PLUGIN_UPDATE_API"));
    }

    @Test
    public void pageAddresses() {
        String url = server.url("/sdk/").toString();
        // The server URL is the server's root plus sdk/, and each page address appends its own
        // path to it.
        assertEquals(url, api.getServerUrl());
        assertEquals(url + "wap/forgetpwd/index", api.getForgetPwdApi());
        assertEquals(url + "app/reg/agreement", api.getAgreementApi());
        assertEquals(url + "cfloat/index.html", api.getFloatApi());
        // The privacy and agreement addresses are fixed and don't follow the server URL.
        assertEquals("https://sdk.example/g1/yinsi15", api.userPrivacyApi());
        assertEquals("https://sdk.example/g1/yinsi14", api.userAgreementApi());
    }
}
