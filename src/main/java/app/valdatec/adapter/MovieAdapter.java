/*
 * Binds a list of movies to a grid. Each cell is an ImageView whose height comes from the grid's
 * width, and Picasso fills it from the movie's coverUrl. A tap hands that movie to the listener.
 * The adapter keeps the list it is given rather than a copy, so getItemCount, binding and taps all
 * see whatever the list holds at that moment.
 */
package app.valdatec.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.valdatec.R;
import app.valdatec.model.Movie;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows each movie of the list it is given as its cover, in cells that fill the grid's width.
 */
public class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnMovieClickListener {
        void onMovieClick(Movie movie);
    }

    private ArrayList<Movie> movies;
    private OnMovieClickListener listener;
    private int columns;

    public MovieAdapter(ArrayList<Movie> movies, OnMovieClickListener listener, int columns) {
        this.movies = movies;
        this.listener = listener;
        this.columns = columns;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cover = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie, parent, false);
        // A poster's height, 3:2 to one column's width.
        cover.getLayoutParams().height = parent.getMeasuredWidth() / columns * 3 / 2;

        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(cover) {};
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so a recycled holder opens the movie
                // it shows now rather than the one it was created for.
                listener.onMovieClick(movies.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on item_movie's root view being an ImageView.
        Picasso.get().load(movies.get(position).coverUrl).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

}
