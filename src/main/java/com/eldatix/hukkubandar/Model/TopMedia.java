/*
 * Public-field record; the adapter shows id as the row number.
 */
package com.eldatix.hukkubandar.Model;

public class TopMedia {

    public String user_id;
    public String id;
    public String images;

}
