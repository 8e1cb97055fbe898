/*
 * One downloadable version of a movie, with its quality and size.
 */
package app.valdatec.model;

public class Torrent {

    public String quality;
    public String size;
    public String magnetUri;

}
