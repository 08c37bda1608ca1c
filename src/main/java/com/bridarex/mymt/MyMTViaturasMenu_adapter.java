/*
 * Fills a grid with one cell per row of the vehicle database handler. getCount returns the
 * handler's row count, and getView uses each position as the row index. Each cell shows make and
 * model, the plate in upper case, and a photo loaded from a base URL plus the row's photo name.
 * The photo is cropped to a centred square, and a fixed drawable is shown when no bitmap is
 * returned. getItem and getItemId return null and 0 for every position, so the grid relies on
 * position alone.
 */
package com.bridarex.mymt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarex.R;
import com.bridarex.library.DatabaseHandlerViaturas;
import com.bridarex.library.ImageLoader;
import com.bridarex.library.UserFunctions;

public class MyMTViaturasMenu_adapter extends BaseAdapter {

    private Context context;
    private final DatabaseHandlerViaturas dbviaturas;
    private static String KEY_FOTO = "foto";
    private static String KEY_MARCA = "marca";
    private static String KEY_MODELO = "modelo";
    private static String KEY_MATRICULA = "matricula";
    /**
     * Static, so every adapter instance shares it; getView overwrites it on each call.
     */
    private static String fotosviaturasURL ;

    public MyMTViaturasMenu_adapter(Context context, DatabaseHandlerViaturas dbviaturas) {
        this.context = context;
        this.dbviaturas = dbviaturas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View gridView;

        fotosviaturasURL = UserFunctions.fotosviaturasURL();

        // A recycled cell is reused as is; its text and image are all overwritten below.
        if (convertView == null) {

            final LayoutInflater layoutInflater
                    = (LayoutInflater)context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            gridView = layoutInflater.inflate(R.layout.mymt_viaturas_menu_griditem, null);

        } else {
            gridView = convertView;
        }



        TextView textMarca = (TextView)gridView.findViewById(R.id.marca);
        // Each field does its own getViaturasDetails lookup at the same position; a missing make
        // or model appears as the text null through string concatenation.
        textMarca.setText(dbviaturas.getViaturasDetails(position).get(KEY_MARCA) + " " + dbviaturas.getViaturasDetails(position).get(KEY_MODELO)  );

        TextView textMatricula = (TextView)gridView.findViewById(R.id.matricula);
        // The plate value must be non-null here, because toUpperCase is called on it directly.
        textMatricula.setText(dbviaturas.getViaturasDetails(position).get(KEY_MATRICULA).toUpperCase() );

        ImageView image = (ImageView) gridView.findViewById(R.id.foto);
        String foto = dbviaturas.getViaturasDetails(position).get(KEY_FOTO);
        ImageLoader imgLoader = new ImageLoader(context);
        // The full address is the shared base URL followed by the photo name stored for this row.
        Bitmap bitmap = imgLoader.getBitmap90(fotosviaturasURL + foto);

        // Crop the photo to a centred square
        Bitmap srcBmp = bitmap;
        Bitmap dstBmp = bitmap;
        if (bitmap != null) {
            try {
                // Wide or square images keep the full height and are centred horizontally, so
                // 400x300 gives x = 200 - 150 = 50 and a 300x300 square. Tall images keep the full
                // width, so 300x400 gives y = 50.
                if (srcBmp.getWidth() >= srcBmp.getHeight()) {

                    dstBmp = Bitmap.createBitmap(
                            srcBmp,
                            srcBmp.getWidth() / 2 - srcBmp.getHeight() / 2,
                            0,
                            srcBmp.getHeight(),
                            srcBmp.getHeight()
                    );

                } else {

                    dstBmp = Bitmap.createBitmap(
                            srcBmp,
                            0,
                            srcBmp.getHeight() / 2 - srcBmp.getWidth() / 2,
                            srcBmp.getWidth(),
                            srcBmp.getWidth()
                    );
                }
            } catch (OutOfMemoryError e) {
                // When cropping runs out of memory, the uncropped bitmap is shown. Any other
                // exception also leaves dstBmp at its starting value, the uncropped bitmap.
                dstBmp = bitmap;
                e.printStackTrace();
            } catch(Exception e)
            {
                e.printStackTrace();
            }
            image.setImageBitmap(dstBmp);
        } else {
                image.setImageResource(R.drawable.logo_mt);
        }



        return gridView;
    }

    @Override
    public int getCount() {
        // The grid asks for positions 0 to this count minus one.
        return dbviaturas.getRowCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
