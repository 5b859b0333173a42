/*
 * List returned by queryJuanDetails; its entries stay untyped Gson values.
 */
package com.zenrotor.sdkmaster.model;

import java.util.List;

public class JuanList {
    public List<Object> list;
}
