/*
 * Public-field record; the adapter shows likes, comments and id as text.
 */
package com.eldatix.hukkubandar.Model;

public class TopProfile {

    public String user_id;
    public String id;
    public String images;
    public String comments;
    public String likes;

}
