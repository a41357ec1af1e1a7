/*
 * Public-field record; comments_likes is shown as text, and images keys bitmaps.
 */
package com.eldatix.hukkubandar.Model;

public class Insights {

    public String user_id;
    public String images;
    public String comments_likes;
    public int number;

}
