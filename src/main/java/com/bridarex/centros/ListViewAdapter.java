/*
 * Shows each centre record from a list of string maps as a full row, and opens a detail screen
 * when the row is tapped. getView inflates a new row for the position and copies each text field
 * out of the map by the MainCentros keys. It picks a fixed drawable for known centre references
 * and hands the image URL to ImageLoader. The click listener re-reads the same map and passes its
 * values to SingleItemView as Intent extras. getCount follows the size of the list the caller
 * handed in.
 */
package com.bridarex.centros;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarex.R;
import com.bridarex.library.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lint's ViewHolder check is silenced because getView inflates a new row on every call rather than
 * reusing convertView.
 */
@SuppressLint("ViewHolder")
public class ListViewAdapter extends BaseAdapter {
	// Declare Variables
	Context context;
	LayoutInflater inflater;
	/**
	 * Holds the same list object the caller passed in, not a copy, so getCount reads its current
	 * size on each call.
	 */
	ArrayList<HashMap<String, String>> data;
	/**
	 * One loader per adapter, built from the same context and shared by every row.
	 */
	ImageLoader imageLoader;
	/**
	 * Scratch map shared by all rows: getView and each click listener overwrite it with the map of
	 * the position they handle, so it holds only the last row touched.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();

	public ListViewAdapter(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		data = arraylist;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declare Variables
		TextView horario_sabado;
		TextView titulo;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against parent without attaching, so the ListView adds the row itself and the
		// layout params from listview_item still apply.
		View itemView = inflater.inflate(R.layout.listview_item, parent, false);
		// Get the position
		resultp = data.get(position);	
		
		// Locate the TextViews in listview_item.xml
		titulo = (TextView) itemView.findViewById(R.id.rank);
		TextView horario_semana = (TextView) itemView.findViewById(R.id.country);
		horario_sabado = (TextView) itemView.findViewById(R.id.population);
		TextView morada = (TextView) itemView.findViewById(R.id.morada);
		TextView tel = (TextView) itemView.findViewById(R.id.telefone);
		TextView fax = (TextView) itemView.findViewById(R.id.fax);
		TextView cod_postal = (TextView) itemView.findViewById(R.id.cod_postal);
		TextView localidade = (TextView) itemView.findViewById(R.id.localidade);
		TextView email = (TextView) itemView.findViewById(R.id.email);
		TextView categoria_b = (TextView) itemView.findViewById(R.id.categoria);		
		// Locate the ImageView in listview_item.xml
		ImageView img = (ImageView) itemView.findViewById(R.id.flag);
		ImageView bolaImage = (ImageView) itemView.findViewById(R.id.url_bola);
		// Capture position and set results to the TextViews
		titulo.setText(resultp.get(MainCentros.TITULO));
		horario_semana.setText(resultp.get(MainCentros.HORARIO_SEMANA));
		horario_sabado.setText(resultp.get(MainCentros.HORARIO_SABADO));
		morada.setText(resultp.get(MainCentros.MORADA));
		tel.setText(resultp.get(MainCentros.TELEFONE));
		fax.setText(resultp.get(MainCentros.FAX));
		cod_postal.setText(resultp.get(MainCentros.COD_POSTAL));
		localidade.setText(resultp.get(MainCentros.LOCALIDADE));
		email.setText(resultp.get(MainCentros.EMAIL));
		// Only the value "1" writes a label; any other value leaves the categoria view as the
		// layout defines it. The map must hold this key, because equals is called on the result.
		String categoria=resultp.get(MainCentros.CATEGORIA);
		if(categoria.equals("1")){
			categoria_b.setText("Centro de Categoria B");
		}
		// Fifteen centre references each map to a drawable; an unknown reference leaves bolaImage
		// as the layout sets it. As with categoria, the key must be present.
		String referencia = resultp.get(MainCentros.REFERENCIA);	
		if (referencia.equals("centro-tondela")){
			bolaImage.setImageResource(R.drawable.centro_tondela_bola);
		}
		else if (referencia.equals("centro-evora")){
			bolaImage.setImageResource(R.drawable.centro_evora_bola);
		}
		else if (referencia.equals("centro-beja")){
			bolaImage.setImageResource(R.drawable.centro_beja_bola);
		}
		else if (referencia.equals("centro-alfena")){
			bolaImage.setImageResource(R.drawable.centro_alfena_bola);
		}
		else if (referencia.equals("centro-caldas-da-rainha")){
			bolaImage.setImageResource(R.drawable.centro_caldas_da_rainha_bola);
		}
		else if (referencia.equals("centro-amoreira-obidos")){
			bolaImage.setImageResource(R.drawable.centro_amoreira_obidos_bola);
		}
		else if (referencia.equals("centro-maia")){
			bolaImage.setImageResource(R.drawable.centro_maia_bola);
		}
		else if (referencia.equals("centro-rio-maior")){
			bolaImage.setImageResource(R.drawable.centro_rio_maior_bola);
		}
		else if (referencia.equals("centro-alcochete")){
			bolaImage.setImageResource(R.drawable.centro_alcochete_bola);
		}
		else if (referencia.equals("centro-castro-verde")){
			bolaImage.setImageResource(R.drawable.centro_castro_verde);
		}
		else if (referencia.equals("centro-estarreja")){
			bolaImage.setImageResource(R.drawable.centro_estarreja_bola);
		}
		else if (referencia.equals("centro-mafra")){
			bolaImage.setImageResource(R.drawable.centro_mafra_bola);
		}
		else if (referencia.equals("centro-mem-martins")){
			bolaImage.setImageResource(R.drawable.centro_mmartings_bola);
		}
		else if (referencia.equals("centro-fernao-ferro")){
			bolaImage.setImageResource(R.drawable.centro_fferro_bola);
		}
		else if (referencia.equals("centro-barreiro")){
			bolaImage.setImageResource(R.drawable.centro_barreiro_bola);
		}

		// Example: "centro-rio-maior" becomes "centro_rio_maior", which gives the text
		// "R.drawable.centro_rio_maior_bola"; this string is not resolved to a resource here.
		referencia = referencia.replace("-", "_");
		String resID = "R.drawable." + referencia + "_bola";

		// Capture position and set results to the ImageView
		// Passes the image URL into ImageLoader.class
		imageLoader.DisplayImage(resultp.get(MainCentros.IMG), img);
		// Capture ListView item click
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tints the tapped row light grey (red, green and blue all 236) before the detail
				// screen opens.
				arg0.setBackgroundColor(Color.argb(255, 236, 236, 236));
				Log.d("CLICK ITEM","click lista");
				// Get the position
				resultp = data.get(position);
				Intent intent = new Intent(context, SingleItemView.class);
				// Pass all data titulo
				intent.putExtra("titulo", resultp.get(MainCentros.TITULO));
				// Pass all data horario_semana
				intent.putExtra("horario_semana", resultp.get(MainCentros.HORARIO_SEMANA));
				// Pass all data horario_sabado
				intent.putExtra("horario_sabado", resultp.get(MainCentros.HORARIO_SABADO));
				// Pass all data morada
				intent.putExtra("morada", resultp.get(MainCentros.MORADA));
				// Pass all data tel 
				intent.putExtra("tel", resultp.get(MainCentros.TELEFONE));
				
				intent.putExtra("fax", resultp.get(MainCentros.FAX));
				
				intent.putExtra("cod_postal", resultp.get(MainCentros.COD_POSTAL));
				// Pass the image
				intent.putExtra("img_2", resultp.get(MainCentros.IMG));
				intent.putExtra("localidade", resultp.get(MainCentros.LOCALIDADE));
				intent.putExtra("email", resultp.get(MainCentros.EMAIL));
				intent.putExtra("referencia", resultp.get(MainCentros.REFERENCIA));
				// Start SingleItemView Class
				context.startActivity(intent);
			}
		});
		return itemView;
	}

}
