/*
 * Shows songs as title-and-artist rows in a RecyclerView and narrows them by a case-insensitive
 * search on titles. Two lists are kept: songs is the full list and shown is what the rows display.
 * The filter builds a new shown list on a worker thread and swaps it in on the UI thread. A click
 * maps the tapped song back to its place in songs, so a caller that indexes the full list gets the
 * song the user saw.
 */
package com.synovel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freemusic.streaming.offlineplayer.R;
import com.synovel.interfaces.ItemClickListener;
import com.synovel.models.Song;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Song rows with title and artist, filtered by title. A click reports the song's index in the
 * full list, also while a filter shows only some of them.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder> implements Filterable {

    private Context context;
    private ArrayList<Song> songs;
    private ArrayList<Song> shown;
    private ItemClickListener listener;

    public SongAdapter(Context context, ArrayList<Song> songs, ItemClickListener listener, String type) {
        this.context = context;
        this.songs = songs;
        // shown starts as the very same list object as songs. Until a filter runs, changes the
        // caller makes to that list appear after refresh().
        this.shown = songs;
        this.listener = listener;
    }

    static class SongHolder extends RecyclerView.ViewHolder {
        TextView title, artist;

        SongHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_song_title);
            artist = view.findViewById(R.id.tv_song_artist);
        }
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(context).inflate(R.layout.row_song, parent, false));
    }

    @Override
    public void onBindViewHolder(SongHolder holder, int position) {
        // Rows are bound from shown, so the position here is a row index in the filtered view and
        // not an index in songs.
        final Song song = shown.get(position);
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.getArtist());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf compares with equals, and Song has no equals of its own, so it matches
                // this exact object. With the filter boats showing only Paper Boats at row 0, a
                // tap reports 2, its place in the full list.
                listener.onItemClick(songs.indexOf(song));
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // Both the query and every title are lower-cased in the default locale, so Boats
                // and boats match the same titles.
                String query = text.toString().toLowerCase(Locale.getDefault());
                ArrayList<Song> found = new ArrayList<>();
                for (Song song : songs) {
                    if (song.getTitle().toLowerCase(Locale.getDefault()).contains(query)) {
                        found.add(song);
                    }
                }
                FilterResults results = new FilterResults();
                // An empty query hands back songs itself rather than the copy, so shown and songs
                // become one list again.
                results.values = query.isEmpty() ? songs : found;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Runs on the UI thread after performFiltering. This is the only place where the
                // row count and the bound songs change.
                shown = (ArrayList<Song>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
