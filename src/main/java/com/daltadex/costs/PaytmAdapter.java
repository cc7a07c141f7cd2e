/*
 * Fills one row view per PaytmModel, copying seven getter values into text views. Inflated rows
 * are reused through a ViewHolder kept in the view's tag. DownloadImageTask fetches a bitmap from
 * a URL off the main thread and sets it into a given ImageView.
 */
package com.daltadex.costs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class PaytmAdapter extends ArrayAdapter<PaytmModel> {
        int Resource;
        LayoutInflater vi;
        ArrayList<PaytmModel> paytmlist;
        /**
         * holder is a shared field that every getView call overwrites, so it only refers to the
         * row currently being bound.
         */
        ViewHolder holder;
    public PaytmAdapter(Context context, int resource, ArrayList<PaytmModel> objects) {
        super(context, resource, objects);
        vi =(LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        Resource = resource;
        paytmlist = objects;
    }
   @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       View v = convertView;
    if (v == null) {
        holder = new ViewHolder();

        v = vi.inflate(Resource, null);
        holder.tvwithdraw = (TextView) v.findViewById(R.id.t4);
        holder.txstatus = (TextView) v.findViewById(R.id.t3);
        holder.mobileno = (TextView) v.findViewById(R.id.t1);
        holder.tvday = (TextView) v.findViewById(R.id.txtday);
        holder.tvmonth = (TextView) v.findViewById(R.id.txtmonth);
        holder.tvtime = (TextView) v.findViewById(R.id.txttime);
        holder.tvdn = (TextView) v.findViewById(R.id.txtdn);

        v.setTag(holder);
    } else {
        holder = (ViewHolder) v.getTag();
    }

    holder.tvwithdraw .setText(paytmlist.get(position).getWithdrawamount());
       // The status text is shown after a fixed prefix rather than on its own.
       holder.txstatus.setText("Your Reacharge is: "+paytmlist.get( position).getStatus());
       holder.mobileno.setText(paytmlist.get( position).getMobileno());
       holder.tvday.setText(paytmlist.get( position).getDay());
       holder.tvmonth.setText(paytmlist.get( position).getMonth());
       holder.tvtime.setText(paytmlist.get( position).getTime());
       holder.tvdn.setText(paytmlist.get( position).getDn());

    return v;

}

    static class ViewHolder {
        public TextView mobileno,txstatus,tvtime,tvmonth,tvdn,tvday,tvwithdraw;
        public ImageView  imageview;
    }
    private class DownloadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon;
        }
    @Override
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
