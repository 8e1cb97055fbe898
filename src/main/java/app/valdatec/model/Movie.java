/*
 * Plain holder for one movie: the list fills coverUrl and json, and the detail screen fills the
 * rest.
 */
package app.valdatec.model;

public class Movie {

    public String coverUrl;
    public String json;

    public String backdropUrl;

    public int id;
    public String title;
    public String description;
    public double rating;

    public String trailerUrl;
    public String subtitleUrl;

    public Torrent[] torrents = {};

}
