/*
 * Role and server fields, sent to the server as roleinfo-prefixed form fields.
 */
package com.zenrotor.gamesdk.model;

public class RoleInfo {
    public String role_id;
    public String role_name;
    public String role_level;
    public String server_id;
    public String server_name;
}
