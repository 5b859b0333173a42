/*
 * Runs the SDK calls in order against a live server and prints each reply's code, msg and data,
 * with data turned back into JSON by the shared Gson. Nothing is asserted, so the run passes
 * whatever the server answers, as long as every reply has a body and the preorder reply carries
 * data.
 */
package com.zenrotor.sdkmaster.https;

import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.utils.JsonHolder;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;

/**
 * The SDK network layer's example: registers, logs in (once with a wrong password), preorders,
 * queries that order and logs out, printing each reply.
 * Run: mvn -q test -Dtest=NetworkApiExample (with the SDK server stand-in running).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkApiExample {

    @Test
    public void run() throws IOException {
        NetworkApi api = NetworkApi.getInstance();
        Mem mem = new Mem();
        // The name varies with the clock over at most 100000 values, so reruns seldom hit a name
        // that is already taken.
        mem.username = "player" + System.currentTimeMillis() % 100000;
        mem.password = "secret";
        print("reg", api.reg(mem));
        Mem wrong = new Mem();
        wrong.username = mem.username;
        wrong.password = "guess";
        print("login, wrong password", api.login(wrong));
        print("login", api.login(mem));

        Order order = new Order();
        order.cp_order_id = "cp-1";
        order.product_name = "60 gems";
        order.product_price = "6.00";
        RoleInfo role = new RoleInfo();
        role.role_id = "r1";
        role.server_id = "s1";
        Result<OrderInfo> orderInfo = print("preorder", api.preorder(order, role));
        // Queries the order by the id from the preorder reply.
        print("queryOrder", api.queryOrder(orderInfo.data.order_id));
        print("logout", api.logout());
    }

    private static <T> Result<T> print(String name, Call<Result<T>> call) throws IOException {
        // execute runs on this thread and waits for the reply; body() is null on a non-2xx status.
        Result<T> result = call.execute().body();
        System.out.println(name + ": code " + result.code + ", msg " + result.msg
                + ", data " + JsonHolder.getInstance().getJsonParser().toJson(result.data));
        return result;
    }
}
