/*
 * Public-field record for one friend; images keys the adapter's bitmap map.
 */
package com.eldatix.hukkubandar.Model;

public class Friends {

    public String user_id;
    public String id;
    public String name;
    public String images;
    public int number;

}
