/*
 * Builds the parameter map for each server request and returns the matching Retrofit Call from a
 * ServerService proxy without running it, so callers must execute or enqueue that Call. A single
 * instance, created on the first getInstance call, builds Retrofit once from getServerUrl, the
 * HttpClientUtils client and the JsonHolder Gson parser, and stores that base URL in SPUtils. Most
 * requests start from PhoneInfoMap's device map and add their own keys, either directly or through
 * mergeParam, which flattens model objects into the same map. A few methods only build page
 * addresses from the server URL.
 */
package com.zenrotor.sdkmaster.https;

import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.model.Event;
import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.utils.JsonHolder;
import com.zenrotor.sdkmaster.utils.MapUtil;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description:接口管理
 */
public class NetworkApi {

    /**
     * Retrofit proxy built once in the constructor; every request method goes through it.
     */
    private final ServerService serverService;

    /**
     * Starts from the device map, then adds each object's fields from MapUtil.format in argument
     * order. A later put replaces an equal key, so object fields override device fields, and in
     * regm mem fields override sms fields. The TreeMap keeps keys in ascending order, and a null
     * varargs array adds nothing.
     */
    private Map<String, String> mergeParam(Object... objects) {
        Map<String, String> treeMap = new TreeMap<>();
        treeMap.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        if (objects != null) {
            for (Object param : objects) {
                treeMap.putAll(MapUtil.format(param));
            }
        }
        return treeMap;
    }

    /**
     * The holder class is initialized on the first call, so the constructor, with its Retrofit
     * setup and preference write, runs once, at that first call.
     */
    public static NetworkApi getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {

        private static NetworkApi instance = new NetworkApi();
    }


    /**
     * 网络请求
     */

    private static final String SP_PLUGIN_UPDATE_API = "SP_PLUGIN_UPDATE_API";
    /**
     * Preference file name and key under which the constructor stores the base URL.
     */
    private static final String KEY_PLUGIN_UPDATE_API = "KEY_PLUGIN_UPDATE_API";

    /**
     * Retrofit rejects a base URL whose path does not end with "/", so the joined constants must
     * end with one. The page helpers below append relative paths to this same value.
     */
    public String getServerUrl() {
        return SdkNativeConstant.h + SdkNativeConstant.i;
    }


    private NetworkApi() {
        String url = getServerUrl();
        Log.i("serverUrlserverUrl",url);
        // serverService keeps the URL read here, even if getServerUrl later returns another value.
        serverService = new Retrofit.Builder().baseUrl(url).client(HttpClientUtils.getInstance().getHttpClient()).addConverterFactory(GsonConverterFactory.create(JsonHolder.getInstance().getJsonParser())).build().create(ServerService.class);
        // The third argument true makes SPUtils commit the write synchronously instead of applying
        // it in the background.
        SPUtils.getInstance(SP_PLUGIN_UPDATE_API).put(KEY_PLUGIN_UPDATE_API, url, true);//存储请求接口以供下载
    }

    /**
     * Fixed external page addresses that do not depend on getServerUrl.
     */
    public String userPrivacyApi() {
        return "https://sdk.example/g1/yinsi15";
    }

    public String userAgreementApi() {
        //用户协议
        return "https://sdk.example/g1/yinsi14";
    }

    /**
     * @Describe 注册网络请求
     * @param mem
     * 参数
     */
    public Call<Result<User>> reg(Mem mem) {
        Log.d("onResponse", "reg");
        return serverService.reg(mergeParam(mem));
    }

    /**
     * @Describe 登陆网络请求
     * @param mem
     * 参数
     */
    public Call<Result<User>> login(Mem mem) {
        Log.d("onResponse", "login");
        return serverService.login(mergeParam(mem));
    }

    /**
     * @Describe 游客转正式用户
     */
    public Call<Result<User>> reGone() {
        Log.d("onResponse", "reGone");
        // Sends the map returned by getPhoneInfo itself, with no new TreeMap and no extra keys;
        // onlineLog, logout, startUp and getPluginList do the same.
        Map<String, String> map = PhoneInfoMap.getInstance().getPhoneInfo();
        return serverService.reGone(map);
    }


    /**
     * @Describe 账户绑定手机号
     * @param token token
     * @param mobile 手机号
     * @param code 验证码
     * 参数
     */
    public Call<Result<User>> bindMobile(String token, String mobile, String code) {
        // Raw TreeMap, so the three String puts are unchecked. The request keys are put last, so
        // they overwrite any equal device keys.
        TreeMap map = new TreeMap();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        map.put("token", token);
        map.put("mobile", mobile);
        map.put("code", code);
        return serverService.bindMobile(map);
    }

    /**
     * @Describe 快速登陆
     * @param username 用户名
     * @param fastLoginToken fastLoginToken
     * 参数
     */
    public Call<Result<User>> quicklogin(String username, String fastLoginToken) {
        Log.d("onResponse", "quicklogin");
        TreeMap map = new TreeMap();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // Both values go under keys with a "fast-" prefix, the same prefixed form this class uses
        // for "crash-" and "order-" keys.
        map.put("fast-username", username);
        map.put("fast-fast_login_token", fastLoginToken);
        return serverService.quicklogin(map);
    }

    /**
     * @Describe 用户登录
     * @param sms
     * 参数
     */
    public Call<Result<User>> loginm(Sms sms) {
        Log.d("onResponse", "loginm");
        return serverService.loginm(mergeParam(sms));
    }

    public Call<Result<User>> loginOauth(Oauth oauth) {
        Log.d("onResponse", "loginOauth");
        return serverService.loginOauth(mergeParam(oauth));
    }

    /**
     * @Describe 用户注册
     * @param sms
     * @param mem
     * 参数
     */
    public Call<Result<User>> regm(Sms sms, Mem mem) {
        Log.d("onResponse", "regm");
        return serverService.regm(mergeParam(sms, mem));
    }

    public Call<Result<Object>> uploadErrorLog(String error) {
        Log.d("onResponse", "uploadErrorLog");
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        map.put("crash-active", "activity");
        // crash-active always gets the fixed text "activity"; only the message varies.
        map.put("crash-msg", error);
        return serverService.uploadErrorLog(map);
    }

    /**
     * @param sms
     * @Describe 发送验证码
     * 参数
     */
    public Call<Result> send(Sms sms) {
        Log.d("onResponse", "send");
        return serverService.send(mergeParam(sms));
    }

    /**
     * @Describe 测试在线接口
     */
    public Call<Result<Object>> onlineLog() {
        Log.d("onResponse", "onlineLog");
        Map<String, String> map = PhoneInfoMap.getInstance().getPhoneInfo();
        return serverService.onlineLog(map);
    }

    /**
     * 用户登出,数据销毁
     */
    public Call<Result<Notice>> logout() {
        Log.d("onResponse", "logout");
        return serverService.logout(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 预订单
     */

    public Call<Result<OrderInfo>> preorder(Order order, RoleInfo role) {
        Log.d("onResponse", "preorder");
        // Order fields are added before RoleInfo fields, so role values win on shared keys.
        return serverService.preorder(mergeParam(order, role));
    }


    /**
     * huosdk事件上报接口
     */

    public Call<Result<Object>> event(Event event) {
        Log.d("onResponse", "event");
        Map<String, String> map = new TreeMap<>();
        // Uses getEventInfo with the event instead of getPhoneInfo, and adds no keys of its own.
        map.putAll(PhoneInfoMap.getInstance().getEventInfo(event));
        return serverService.event(map);
    }

    /**
     * 角色上传接口
     *
     * @param role
     * @return
     */
    public Call<Result> upRole(RoleInfo role) {
        Log.d("onResponse", "upRole");
        return serverService.upRole(mergeParam(role));
    }


//    getMsgWs
    public Call<Result> getMsgWS(String mem_id) {
        Log.d("onResponse", "getMsgWS");
        // Carries only these two keys and no device information; bindWS, get_uncoupon, get_unread
        // and checkAnti also build small maps without device data.
        Map<String,String> treeMap = new TreeMap<>();
        treeMap.put("app_id", SdkNativeConstant.a);
        treeMap.put("mem_id", mem_id);

        return serverService.getMsgWS(treeMap);
    }

    /**
     * 绑定推送接口
     *
     * @return
     */
    public Call<Result> bindWS(String mem_id, String client_id) {
        Log.d("onResponse", "bindWS");
        Map<String,String> treeMap = new TreeMap<>();
        treeMap.put("app_id", SdkNativeConstant.a);
        treeMap.put("mem_id", mem_id);
        treeMap.put("client_id", client_id);
        // type is always "member" here.
        treeMap.put("type", "member");

        return serverService.bindWS(treeMap);
    }

    /**
     * 获取渠道抵扣券信息
     */
    public Call<Result> get_uncoupon(String uuid) {
        Log.d("onResponse", "get_uncoupon");
        Map<String,String> treeMap = new TreeMap<>();
        treeMap.put("uuid", uuid);
        treeMap.put("app_id", SdkNativeConstant.a);

        return serverService.get_uncoupon(treeMap);
    }

    /**
     * 获取渠道用户信息
     */
    public Call<Result> get_unread(String uuid) {
        Log.d("onResponse", "get_unread");
        Map<String,String> treeMap = new TreeMap<>();
        treeMap.put("uuid", uuid);
        treeMap.put("app_id", SdkNativeConstant.a);
        return serverService.get_unread(treeMap);
    }

    /**
     * 抖音回调
     */
    public Call<Result> ttReport(String username, String paysource, String order_id, float pay_num) {
        Log.d("onResponse", "ttReport");
        TreeMap treeMap = new TreeMap();
        treeMap.putAll(PhoneInfoMap.getInstance().getPhoneInfo());

        treeMap.put("app_id", SdkNativeConstant.a);
        treeMap.put("mem_id", username);
        treeMap.put("type", paysource);
        treeMap.put("order_id", order_id);
        // Float.toString formats the amount, so 6f becomes "6.0" and 0.1f becomes "0.1". The extra
        // key is fixed, and the next line writes the full map, device data included, to the debug
        // log.
        treeMap.put("money", pay_num + "");
        treeMap.put("extra", "aaa");
        Log.d("ttReport",String.valueOf(treeMap));
        return serverService.ttReport(treeMap);
    }

    public Call<Result<ZenroTorStartUp>> startUp(int report_id) {
        Log.d("onResponse", "startUp");
        // The device map and report_id go to the service as two separate arguments.
        return serverService.startup(PhoneInfoMap.getInstance().getPhoneInfo(),report_id);
    }
    public Call<Result<User>> queryUser(String token) {
        Log.d("onResponse", "queryUser");
        Map<String,String> treeMap = new TreeMap<>();
        treeMap.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // The token argument is sent under the key uid.
        treeMap.put("uid", token);
        return serverService.queryUser(treeMap);
    }

    public Call<Result> checkAnti(String uid) {
        Log.d("onResponse", "checkAnti");

        Map<String,String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        return serverService.checkAnti(treeMap);
    }

    public Call<Result<String>> getPluginList() {
        Log.d("onResponse", "getPluginList");
        return serverService.getPluginList(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    public Call<Result<JuanList>> queryJuanDetails() {
        Map<String,String> treeMap = new TreeMap<>();
        treeMap.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        return serverService.queryJuanDetails(treeMap);
    }

    /**
     * Page address built by appending a relative path to getServerUrl, so it follows the same
     * base.
     */
    public String getForgetPwdApi() {
        return getServerUrl() + "wap/forgetpwd/index";
    }

    public String getAgreementApi() {
        return getServerUrl() + "app/reg/agreement";
    }

    public Call<Result<QueryOrder>> queryOrder(String order_id) {
        Map<String,String> treeMap = new TreeMap<>();
        treeMap.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // queryOrder, payPage and payPageResult all send the order id under "order-order_id".
        treeMap.put("order-order_id", order_id);
        return serverService.queryOrder(treeMap);
    }

    public String getFloatApi() {
        return getServerUrl() + "cfloat/index.html";
    }

    public Call<Result<PayPageResultBean>> payPage(String order_id, String pay_token) {
        Map<String,String> treeMap = new TreeMap<>();
        treeMap.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        treeMap.put("order-order_id", order_id);
        treeMap.put("pay_token", pay_token);
        return serverService.getPayPageData(treeMap);
    }

    public Call<Result<FinalPayPageResultBean>> payPageResult(String order_id, String pay_token, String checked, boolean isChecked, String cp_id) {
        Map<String,String> treeMap = new TreeMap<>();
        treeMap.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        treeMap.put("order-order_id", order_id);
        treeMap.put("pay_token", pay_token);
        treeMap.put("payway", checked);
        // has_ptb is "2" when isChecked is true and "1" otherwise; payway carries the checked
        // string as given.
        treeMap.put("has_ptb", isChecked ? "2" : "1");
        treeMap.put("cp_id", cp_id);
        return serverService.payPageResult(treeMap);
    }

    public Call<Result<ZenroTorStartUp>> getoaid(String oaid) {
        Log.d("onResponse", "getoaid");
        // Uses the getPhoneInfo overload that takes the oaid, rather than adding the oaid as a
        // separate key.
        return serverService.getoaid(PhoneInfoMap.getInstance().getPhoneInfo(oaid));
    }

    public Call<Result<User>> aliyunLogin(String aliToken) {
        Map<String,String> treeMap = new TreeMap<>();
        treeMap.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        treeMap.put("aliToken", aliToken);
        return serverService.aliyunLogin(treeMap);
    }

    public Call<Result> adReward(String extra) {
        Map<String,String> treeMap = new TreeMap<>();
        treeMap.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // extra is put last, replacing any device key of the same name.
        treeMap.put("extra", extra);
        return serverService.adReward(treeMap);
    }

}
