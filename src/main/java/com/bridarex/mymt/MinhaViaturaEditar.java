/*
 * Shows one vehicle's stored details in an editable form, lets the user retake or clear its photo
 * and pick a registration date, and sends either an edit or a removal request to a server.
 * onCreate copies the intent extras into static fields, fills the form and spinners, loads the
 * current photo, and wires every button. Saving validates the fields in order, then JSONParse
 * posts them. Only after the server reports success does it start UploadImagem or ApagarImagem,
 * chosen by the imagemAlterada and imagemApagar flags that the camera result and the trash dialog
 * set. The camera path runs captureImage, the camera app, onActivityResult (which recompresses
 * into a new file and repoints fileUri) and launchUploadActivity (preview only).
 */
package com.bridarex.mymt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.ImageLoader;
import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Listens to both spinners, but the listener stores nothing; the save handler reads each spinner's
 * selected position directly.
 */
public class MinhaViaturaEditar extends AppCompatActivity  implements AdapterView.OnItemSelectedListener {
	
	TextView loginErrorMsg;

    /**
     * Bound near the end of onCreate to the same ids that were filled from the extras, so they
     * start with the stored values; the save handler reads and validates them.
     */
    EditText inputMarca;
    EditText inputModelo;
    EditText inputMatricula;
    EditText inputData;
    EditText inputIntRev;
    
    Button viaturaEdit;
    
    /**
     * Date picker state; pMonth follows Calendar and is zero-based, and updateDisplay adds one
     * when writing the field.
     */
    private Button pPickDate;
    private int pYear;
    private int pMonth;
    private int pDay;
    /**
     * Passed to showDialog by the date button and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;
    
    /**
     * Tags the camera request so onActivityResult handles only its own result.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Chooses the extension and naming scheme in getOutputMediaFile.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private Button btnCapturePicture;
    /**
     * Starts as the file the camera app writes to, then onActivityResult replaces it with the
     * recompressed copy; it is kept across recreation through the saved instance state.
     */
    private Uri fileUri; // file url to store the captured image

    private static final String TAG = MinhaViaturaEditar.class.getSimpleName();

    /**
     * Static, so the values outlive this instance and are shared with the inner async tasks and
     * the photo zoom intent; each onCreate that has extras overwrites them.
     */
    private static String email, password, cod_viatura, tipo_veiculo, tipo_combustivel, intervalo_revisoes, marca, modelo, matricula, data_matricula, foto, fotosviaturasURL;
    /**
     * Spinner positions read at save time and sent to the server as decimal strings.
     */
    private static Integer tipo_veiculo_index, tipo_combustivel_index;
    /**
     * When true, a successful edit triggers UploadImagem with fileurluri; the camera result sets
     * it and the trash dialog clears it.
     */
    private boolean imagemAlterada;
    /**
     * When true and no new photo is pending, a successful edit triggers ApagarImagem. A photo
     * taken after clearing sets imagemAlterada without resetting this flag, and JSONParse checks
     * imagemAlterada first, so the upload wins.
     */
    private boolean imagemApagar;
    private Button btnTrashCan;
    
    /**
     * fileurluri is the string copy of fileUri handed to the upload task; image_url is the server
     * address of the photo currently shown.
     */
    String fileurluri, image_url;
    
    ImageView foto_auto;
    /**
     * Resolved once, when the class loads, and reused by every request task.
     */
    private static String editaViaturaURL = UserFunctions.editaViaturaURL();
    private static String removerViaturaURL = UserFunctions.removerViaturaURL();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			// Disables StrictMode's thread checks, so disk or network access made from the main
			// thread here, such as the synchronous getBitmap90 call and the file read in
			// onActivityResult, is not penalised.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy); 
		    
		    // Hide the action bar
        ActionBar bar = getSupportActionBar();
        // The layout supplies its own top bar and navigation buttons, so the system action bar is
        // hidden.
        if(bar!= null) bar.hide();


		setContentView(R.layout.activity_minha_viatura_editar);

        final ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        final ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        final ImageButton button = (ImageButton) findViewById(R.id.btnMymt);
        final ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);		

        assert btnMastertest != null;
        btnMastertest.setClickable(false);
        UserFunctions user = new UserFunctions();
        Boolean status = user.isUserLoggedIn(this);

        btnInspeccoes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting Inspeccoes activity
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });
        btnCentros.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting Centros map activity
                Intent viewCentros = new Intent(getApplicationContext(), MapsActivity_centro.class);
                startActivity(viewCentros);
            }
        });

        btnMastertest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting Homepage
                Intent viewMastertest = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewMastertest);
            }
        });

		// Get the vehicle data from the intent extras
		Bundle extras = getIntent().getExtras();
		// Without extras the static fields keep whatever an earlier instance stored; the code
		// below needs matricula, tipo_veiculo, tipo_combustivel and foto to be non-null.
		if (extras != null) {
			email = extras.getString("email");
			password =extras.getString("password");
			cod_viatura =extras.getString("cod_viatura");
			marca =extras.getString("marca");
			modelo =extras.getString("modelo");
			matricula =extras.getString("matricula");
			data_matricula =extras.getString("data_matricula");
			intervalo_revisoes =extras.getString("intervalo_revisoes");
            tipo_combustivel =extras.getString("tipo_combustivel");
            tipo_veiculo =extras.getString("tipo_veiculo");
			foto =extras.getString("foto");
		}
		TextView txtTituloPagina = (TextView) findViewById(R.id.tituloPagina);
        assert txtTituloPagina != null;
        // Title is brand, model and plate separated by spaces, with the plate uppercased.
        txtTituloPagina.setText(marca+" "+modelo+" "+matricula.toUpperCase());
		TextView txtMarca = (TextView) findViewById(R.id.editTxtMarca);
        assert txtMarca != null;
        txtMarca.setText(marca);
		TextView txtModelo = (TextView) findViewById(R.id.editTxtModelo);
        assert txtModelo != null;
        txtModelo.setText(modelo);
		TextView txtMatricula = (TextView) findViewById(R.id.editTxtMatricula);
        assert txtMatricula != null;
        txtMatricula.setText(matricula);
		TextView txtdataMatricula = (TextView) findViewById(R.id.editTextdata);
        assert txtdataMatricula != null;
        txtdataMatricula.setText(data_matricula);
		TextView txtIntRev = (TextView) findViewById(R.id.editTextIntRev);
        assert txtIntRev != null;
        txtIntRev.setText(intervalo_revisoes);

        Spinner spinner_tipo_veiculo = (Spinner) findViewById(R.id.spinnerTipoVeiculo);

        ArrayAdapter<CharSequence> adapter_tipo_veiculo = ArrayAdapter.createFromResource(this, R.array.tipo_veiculo, R.layout.multiline_spinner_item);
        adapter_tipo_veiculo.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
        assert spinner_tipo_veiculo != null;
        spinner_tipo_veiculo.setAdapter(adapter_tipo_veiculo);
        // tipo_veiculo arrives as a position in R.array.tipo_veiculo written as text; for example
        // "2" selects the third entry. The save sends the position back, so the value round-trips
        // as an index.
        spinner_tipo_veiculo.setSelection(Integer.parseInt(tipo_veiculo));
        spinner_tipo_veiculo.setOnItemSelectedListener(this);


        Spinner spinner_tipo_combustivel = (Spinner) findViewById(R.id.spinnerTipoCombustivel);

        ArrayAdapter<CharSequence> adapter_tipo_combustivel = ArrayAdapter.createFromResource(this, R.array.tipo_combustivel, android.R.layout.simple_spinner_item);
        adapter_tipo_combustivel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        assert spinner_tipo_combustivel != null;
        spinner_tipo_combustivel.setAdapter(adapter_tipo_combustivel);
        // Same index scheme as the vehicle type, against R.array.tipo_combustivel.
        spinner_tipo_combustivel.setSelection(Integer.parseInt(tipo_combustivel));
        spinner_tipo_combustivel.setOnItemSelectedListener(this);

        btnCapturePicture = (Button) findViewById(R.id.btnCapturePicture);


		
        // An empty foto skips loading entirely: the view keeps its layout image and gets no zoom
        // listener.
        if (!foto.equals("")){
            fotosviaturasURL = UserFunctions.fotosviaturasURL();
            ImageView image = (ImageView) findViewById(R.id.FotoAuto);
            // Server photo address is the base URL followed by the stored file name.
            image_url = fotosviaturasURL+foto;
            Log.d("img_url:",image_url);
            ImageLoader imgLoader = new ImageLoader(getApplicationContext());
            Bitmap bitmap = imgLoader.getBitmap90(image_url);

            Bitmap bitmapOrg = bitmap;

            Bitmap dstBmp =  bitmap;


            // getBitmap90 can return null; that case shows the app logo instead.
            if (bitmapOrg != null) {
                try {

                    // crop to a centered square
                    if (bitmapOrg.getWidth() >= bitmapOrg.getHeight()){

                        dstBmp = Bitmap.createBitmap(
                                bitmapOrg,
                                bitmapOrg.getWidth()/2 - bitmapOrg.getHeight()/2,
                                0,
                                bitmapOrg.getHeight(),
                                bitmapOrg.getHeight()
                        );

                    }else{

                        dstBmp = Bitmap.createBitmap(
                                bitmapOrg,
                                0,
                                bitmapOrg.getHeight()/2 - bitmapOrg.getWidth()/2,
                                bitmapOrg.getWidth(),
                                bitmapOrg.getWidth()
                        );
                    }
                }catch (OutOfMemoryError e) {
                    // If the crop runs out of memory, the uncropped bitmap is shown instead.
                    dstBmp = bitmap;
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }

                assert image != null;
                image.setImageBitmap(dstBmp);
            } else {

                image.setImageResource(R.drawable.logo_mt);
            }

            image.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View view) {
                    // Opens the zoom screen with the static values from the extras, not with any
                    // text edited on this form.
                    Intent toFotozomm = new Intent(getApplicationContext(), FotoZoomViatura.class);

                    toFotozomm.putExtra("marca", marca);
                    toFotozomm.putExtra("modelo", modelo);
                    toFotozomm.putExtra("matricula", matricula);
                    toFotozomm.putExtra("foto", foto);

                    startActivity(toFotozomm);
                }
            });
        }

		
		btnCapturePicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// capture picture
					captureImage();
			}
		});

        btnTrashCan = (Button) findViewById(R.id.btnimagemlixo);


        // Clearing only changes the preview and the flags; the server copy is deleted later, and
        // only if the edit is saved successfully.
        btnTrashCan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vi) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MinhaViaturaEditar.this);
                builder.setMessage("Deseja remover esta Foto?");
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Sim",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                                ImageView image = (ImageView) findViewById(R.id.FotoAuto);
                                assert image != null;
                                image.setImageResource(R.drawable.imagem_foto_off);

                                // Deletion replaces any photo taken earlier on this screen, so the
                                // pending upload is cancelled.
                                imagemApagar=true;
                                imagemAlterada = false;
                            }
                        });

                builder.setNegativeButton(
                        "Não",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

		// Checking camera availability
		if (!isDeviceSupportCamera()) {
			Toast.makeText(getApplicationContext(),
					"O seu aparelho não suporta camara.",
					Toast.LENGTH_LONG).show();
			// closes this screen if the device doesn't have a camera
			finish();
		}

 		loginErrorMsg = (TextView) findViewById(R.id.aviso);
        inputMarca = (EditText) findViewById(R.id.editTxtMarca);
        inputModelo = (EditText) findViewById(R.id.editTxtModelo);
        inputMatricula = (EditText) findViewById(R.id.editTxtMatricula);
        inputData = (EditText) findViewById(R.id.editTextdata);
        inputIntRev = (EditText) findViewById(R.id.editTextIntRev);
        viaturaEdit = (Button) findViewById(R.id.viaturaEdit);

        pPickDate = (Button) findViewById(R.id.pickDate);

        pPickDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Activity.showDialog creates the dialog through onCreateDialog the first time and
                // then reuses that same dialog on later calls.
                showDialog(DATE_DIALOG_ID);

            }

        });

        // The picker starts at today's date, not at the stored registration date.
        final Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);


		/**
		 * Edicao da viatura
		 * */
        viaturaEdit.setOnClickListener(new View.OnClickListener() {

            // Checks Marca, Modelo, Matricula, Data and Intervalo in that order; the first empty
            // field shows its toast and nothing is sent. Text is not trimmed, so a lone space
            // passes. The local names shadow the static fields, except intervalo_revisoes, which
            // overwrites its static.
            public void onClick(View view) {
		    	Context context = getApplicationContext();
		    	
		    	String marca, modelo, matricula, data_matricula;
		    	if(inputMarca.getText().toString().isEmpty() ) {
		    		Toast.makeText(context,"Campo Marca é obrigatorio ", Toast.LENGTH_SHORT).show();
		    	}
		    	else {
		    		marca=inputMarca.getText().toString(); 
		    		if(inputModelo.getText().toString().isEmpty() ) {
			    		Toast.makeText(context,"Campo Modelo é obrigatorio ", Toast.LENGTH_SHORT).show();
			    	}
			    	else {
			    		modelo=inputModelo.getText().toString(); 
			    		if(inputMatricula.getText().toString().isEmpty() ) {
				    		Toast.makeText(context,"Campo Matricula é obrigatorio ", Toast.LENGTH_SHORT).show();
				    	}
				    	else {
				    		matricula=inputMatricula.getText().toString(); 
				    		if(inputData.getText().toString().isEmpty() ) {
					    		Toast.makeText(context,"Campo Data de Matricula é obrigatorio ", Toast.LENGTH_SHORT).show();
					    	}
					    	else {
					    		data_matricula=inputData.getText().toString();
					    		if(inputIntRev.getText().toString().isEmpty() ) {
						    		Toast.makeText(context,"Campo Intervalo de Revisao é obrigatorio ", Toast.LENGTH_SHORT).show();
						    	}
						    	else {
						    		intervalo_revisoes=inputIntRev.getText().toString();
                                    assert findViewById(R.id.spinnerTipoVeiculo) != null;
                                    // Positions are read from the views here because
                                    // onItemSelected keeps no state.
                                    tipo_veiculo_index = ((Spinner) findViewById(R.id.spinnerTipoVeiculo)).getSelectedItemPosition();
                                    assert findViewById(R.id.spinnerTipoCombustivel) != null;
                                    tipo_combustivel_index = ((Spinner) findViewById(R.id.spinnerTipoCombustivel)).getSelectedItemPosition();
						       				       
						       // Send the edited vehicle to the remote server
						       UserFunctions userFunction = new UserFunctions();
						       // Keys are the server's field names; the credentials and
						       // cod_viatura come from the extras, and the rest come from the
						       // form.
						       List<NameValuePair> params = new ArrayList<NameValuePair>();
				        	   params.add(new BasicNameValuePair("email", email));
				        	   params.add(new BasicNameValuePair("password", password));
				        	   params.add(new BasicNameValuePair("cod_viatura", cod_viatura)); 
				        	   params.add(new BasicNameValuePair("marca", marca));
				        	   params.add(new BasicNameValuePair("modelo", modelo));
				        	   params.add(new BasicNameValuePair("matricula", matricula));
				        	   params.add(new BasicNameValuePair("data_matricula", data_matricula));
				        	   params.add(new BasicNameValuePair("intervalo_revisoes", intervalo_revisoes));
                               params.add(new BasicNameValuePair("tipo_veiculo", tipo_veiculo_index.toString()));
                               params.add(new BasicNameValuePair("tipo_combustivel", tipo_combustivel_index.toString()));
				        	   // The request runs on a background thread; the flags and fileUri
				        	   // are read again only when it finishes.
				        	   new JSONParse().execute(params);		
				        	}
				        }
					}
				}					    	 
		    	}
            }
        });
		
        
     // home button click event
        ImageView home = (ImageView) findViewById(R.id.photohome);
        assert home != null;
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting main activity
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });
        
        TextView removerViat = (TextView) findViewById(R.id.removerViat);
        assert removerViat != null;
        removerViat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Confirmation dialog; Sim sends the removal, Não only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(MinhaViaturaEditar.this);
                builder.setMessage("Deseja remover esta Viatura?");
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Sim",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                                // Removal uses the key codigo for the vehicle code, unlike the
                                // edit request's cod_viatura.
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                params.add(new BasicNameValuePair("email", email));
                                params.add(new BasicNameValuePair("password", password));
                                params.add(new BasicNameValuePair("codigo", cod_viatura));

                               // The list screen opens and the "removed" toast shows once the
                               // server has answered success (JSONParseRemoveViatura).
                               new JSONParseRemoveViatura().execute(params);
                            }
                        });

                builder.setNegativeButton(
                        "Não",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
		
	}
	
	public void login(View view){
		 
	}
		
	// updates the date that's displayed in the registration date field
    private void updateDisplay() {
    	// Writes year-month-day with the month moved from zero-based to one-based. Month index 0
    	// is written as 1, and month and day get no leading zero; the text ends with a space,
    	// which the save handler sends as is.
    	inputData.setText(
            new StringBuilder()
                    // Month is 0 based so add 1
            		.append(pYear).append("-")
                    .append(pMonth + 1).append("-")
                    .append(pDay).append(" "));
    }
 
    // Listener for the date chosen in the date picker dialog
    private DatePickerDialog.OnDateSetListener pDateSetListener =
    	new DatePickerDialog.OnDateSetListener() {

		@Override
        public void onDateSet(DatePicker view, int year, 
                    int monthOfYear, int dayOfMonth) {
		    // Keeps the chosen values so the form field and the picker state agree.
		    pYear = year;
		    pMonth = monthOfYear;
		    pDay = dayOfMonth;
		    updateDisplay();
		}
	};
	
    private void displayToast() {
    	Toast.makeText(this, new StringBuilder()
                .append("A data de revisão é ").append(inputData.getText()),
                Toast.LENGTH_SHORT).show();
   	}
    

    // When the DATE_DIALOG - ID is called pPickDate, an instance of
    // android.app.DatePickerDialog is created with the current
    // date, month, and year and displayed to the user
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID builds a dialog; any other id returns null, so no dialog is shown.
        switch (id) {
        case DATE_DIALOG_ID:
        	return new DatePickerDialog(this,
        					pDateSetListener, 
        					pYear,
        					pMonth,
        					pDay);
        }
        return null;
    }
    
    /**
     * Checking device has camera hardware or not
     * */
    private boolean isDeviceSupportCamera() {
        // FEATURE_CAMERA reports a back-facing camera; a device with only a front camera counts as
        // having none here.
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }
    
    /*
     * Capturing Camera Image will lauch camera app requrest image capture
     */
    private void captureImage() {
        // With EXTRA_OUTPUT the camera app writes the full-size photo to fileUri, which is why
        // onActivityResult reads the file rather than the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
 
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        // A null result means the picture folder could not be created; no camera is started and
        // fileUri stays null.
        if (fileUri == null) {
            Toast.makeText(getApplicationContext(), "Falhou a captura de imagem.", Toast.LENGTH_SHORT).show();
            return;
        }
 
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
 
        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }
    
    /**
     * Here we store the file url as it will be null after returning from camera
     * app
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The activity can be recreated while the camera app is in front, which would otherwise
        // lose the target file.
        super.onSaveInstanceState(outState);
 
        // save file url in bundle as it will be null on scren orientation
        // changes
        outState.putParcelable("file_uri", fileUri);
    }
 
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
 
        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
    }
    
    /**
     * Receiving activity result method will be called after closing the camera
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image: recompress it and show the preview
            	try {
            		// Set before any decoding, so it stays true even if a later step fails;
            		// fileUri then still points at the camera's own file.
            		imagemAlterada = true;
            		URL url = new URL(fileUri.toString());
            		InputStream in = url.openConnection().getInputStream();
            		Bitmap photo = BitmapFactory.decodeStream(in, null, null);
            		in.close();
            		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            		// JPEG quality on the 0 to 100 scale; 40 trades detail for a smaller upload.
            		int quality = 40;
            		photo.compress(Bitmap.CompressFormat.JPEG, quality, bytes); 
            		Random randomGenerator = new Random(); 
            		randomGenerator.nextInt();
            		// The new file's name is the Random object's toString text followed by .jpg.
            		String newimagename = randomGenerator.toString() + ".jpg";
            		File f = new File(Environment.getExternalStorageDirectory() + File.separator + "/Pictures/AndroidFileUpload/" + newimagename);
            		try {
            			// createNewFile returns false for an existing file, but the stream opened
            			// below truncates it anyway.
            			f.createNewFile();
            		} catch (IOException e) {
            			e.printStackTrace();
            		}
            		FileOutputStream fo = null;
            		try {
            			fo = new FileOutputStream(f.getAbsoluteFile());
            		} catch (FileNotFoundException e) {
            			e.printStackTrace();
            			Toast.makeText(getApplicationContext(), "Falhou a gravação da imagem.", Toast.LENGTH_SHORT).show();
            			// Leaves the preview unchanged while imagemAlterada is already true and
            			// fileUri still names the camera's file.
            			return;
            		}
            		try {
            			assert fo != null;
            			fo.write(bytes.toByteArray());
            			fo.close();
            		} catch (IOException e) {
            			e.printStackTrace();
            		}
            		String uri = "file://" + f.getAbsolutePath(); 
            		
            		// From here the compressed copy is both the preview source and, through
            		// fileurluri, the file JSONParse uploads.
            		fileUri = Uri.parse(uri);
            		
	                launchUploadActivity(true);
            	} catch (IOException e) {
	            	 e.printStackTrace();
	            } 
            	catch(OutOfMemoryError e){
                    // When memory runs out, the preview falls back to whatever fileUri names at
                    // that point, which is still the camera's file if decoding or compressing
                    // failed.
                    launchUploadActivity(true);
                }
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "Captura de imagem cancelada.", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Falhou a captura de imagem.", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
    
    /**
     * Only shows the image at fileUri in the photo view; nothing is uploaded here. inSampleSize is
     * rounded down to a power of two by the decoder, so 6 acts as 4, and a 4000x3000 photo decodes
     * at 1000x750.
     */
    private void launchUploadActivity(boolean isImage){

        try {
            // Building a URL from fileUri is what can raise MalformedURLException, the only
            // checked exception this try handles.
            URL url = new URL(fileUri.toString());

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 6;
            Bitmap bmp = BitmapFactory.decodeFile(fileUri.getPath(),
                    options);
            ImageView image = (ImageView) findViewById(R.id.FotoAuto);
            assert image != null;
            image.setImageBitmap(bmp);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            Toast.makeText(getApplicationContext(),
                    "Erro 2 - falta de memória ao tirar foto.",
                    Toast.LENGTH_SHORT).show();
        }

    }
 
    /**
     * ------------ Helper Methods ---------------------- * Creating file uri to
     * store image/video
     */
 
    public Uri getOutputMediaFileUri(int type) {
        // A null file from getOutputMediaFile becomes a null Uri, which captureImage treats as
        // failure.
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }
 
    /**
     * returning image / video
     */
    private static File getOutputMediaFile(int type) {
 
        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "AndroidFileUpload");
 
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returning null here makes getOutputMediaFileUri return null, and captureImage then
            // starts no camera.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "Criação de directoria falhou. "
                        + "AndroidFileUpload directory");
                return null;
            }
        }
 
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            // Image names are ten digits in random order, such as 3705192846.jpg, giving 10! =
            // 3628800 possible names.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
        		+ generate() + ".jpg" );
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            // Any type other than the two constants gets no file.
            return null;
        }
 
        return mediaFile;
    }
	
    // random permutation of the digits 0-9
    public static final String generate() {
        Random rand = new Random();
        char[] digits = new char[10];

        digits[0] = '0';

        for (int i = 1; i < digits.length; i++) {
            // swap new random char with current char
            int index = rand.nextInt(i+1);

            digits[i] = digits[index];

            digits[index] = (char) (i + '0');

        }

        return new String(digits);
    }
    
    @Override
    public void onBackPressed() {
    	// Back opens the vehicle screen before the default handling finishes this activity; the
    	// explicit finish afterwards repeats it.
    	Intent inicio = new Intent(getApplicationContext(), MinhaViatura.class);
        startActivity(inicio);
    	super.onBackPressed();
    	finish();
    }
    
    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
    	// The position is read and discarded; the save handler asks the spinners itself.
    	parent.getSelectedItemPosition();
    }
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
    
    /**
     * Sends the edit request and, once it succeeds, starts the photo upload or deletion chosen on
     * this screen.
     */
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {		
    		/**
    		 * Each task instance owns its dialog and dismisses it in onPostExecute.
    		 */
    		private ProgressDialog pDialog;

      	    @Override
      	    protected void onPreExecute() {
      	        super.onPreExecute();
      	        pDialog = new ProgressDialog(MinhaViaturaEditar.this);
      	        pDialog.setMessage("A estabelecer ligação...");
      	        pDialog.setIndeterminate(false);
      	        pDialog.setCancelable(true);
      	        pDialog.show();
      	    }
		
	     @Override
      	    protected JSONObject doInBackground(List<NameValuePair>... lists) {
      	    	JSONParser jParser = new JSONParser();
      	        // Posts the form pairs to the edit URL on the background thread; whether the reply
      	        // means success is decided only in onPostExecute.
      	        JSONObject json = jParser.getJSONFromUrl(editaViaturaURL, lists[0]);
      	        return json;
      	    }

      	    @Override
      	    protected void onPostExecute(JSONObject json) {
      	    	pDialog.dismiss();
                // On failure the server's error text is shown and the screen stays open, with the
                // flags and fileUri untouched, so a retry repeats the same photo action.
                if (!JSONParser.sucesso(json)) {
                    Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
                    return;
                }
                // Past this point the server saved the edit. fileUri is copied into fileurluri
                // for the upload task.
                if (imagemAlterada ){
                    fileurluri=fileUri.toString();
                    new UploadImagem().execute();
                }else if (imagemApagar ){
                    new ApagarImagem().execute();
                    // This toast appears as soon as the deletion starts; ApagarImagem reports no
                    // outcome of its own.
                    Toast.makeText(getApplicationContext(), "Viatura editada com sucesso e imagem eliminada.", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getApplicationContext(), "Viatura editada com sucesso", Toast.LENGTH_LONG).show();
                }

                // The list opens in every success case, right after any photo task starts; that
                // task's own dialog and toast still belong to this activity.
                Intent back = new Intent(getApplicationContext(), ListagemMinhasViaturas.class);
                startActivity(back);
            }

        }

    public class UploadImagem extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pDialog;
        /**
         * Starts false; only the two caught exceptions set it.
         */
        private boolean falhou;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViaturaEditar.this);
            pDialog.setMessage("Upload de imagem...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            UserFunctions userFunction = new UserFunctions();
            try {
                // Protocol and IO errors are logged and set falhou; onPostExecute then says the
                // photo was not sent.
                userFunction.enviaFotoViatura(fileurluri, email,  password, cod_viatura);
            } catch (ClientProtocolException e) {
                falhou = true;
                e.printStackTrace();
            } catch (IOException e) {
                falhou = true;
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            // The message depends only on falhou, since the edit itself already succeeded before
            // this task began.
            Toast.makeText(getApplicationContext(), falhou ? "Viatura editada com sucesso, mas falhou o envio da imagem." : "Viatura editada com sucesso com nova imagem.", Toast.LENGTH_LONG).show();
        }

    }

    public class ApagarImagem extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViaturaEditar.this);
            pDialog.setMessage("A eliminar imagem...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            UserFunctions userFunction = new UserFunctions();

            // No result is checked, and onPostExecute only closes the dialog.
            userFunction.removerViaturaImg(email,  password, cod_viatura);

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
        }

    }

    /**
     * Sends the removal request; only a reply with success 1 opens the list.
     */
    class JSONParseRemoveViatura extends AsyncTask<List<NameValuePair>, String, JSONObject> {		
		private ProgressDialog pDialog;

  	    @Override
  	    protected void onPreExecute() {
  	        super.onPreExecute();
  	        pDialog = new ProgressDialog(MinhaViaturaEditar.this);
  	        pDialog.setMessage("A estabelecer ligação...");
  	        pDialog.setIndeterminate(false);
  	        pDialog.setCancelable(true);
  	        pDialog.show();
  	    }
	
 	    @Override
  	    protected JSONObject doInBackground(List<NameValuePair>... lists) {
  	    	JSONParser jParser = new JSONParser();
  	        // Sends email, password and codigo to the removal URL on the background thread.
  	        JSONObject json = jParser.getJSONFromUrl(removerViaturaURL, lists[0]);
  	        return json;
  	    }

  	    @Override
  	    protected void onPostExecute(JSONObject json) {
  	    	pDialog.dismiss();
            // On failure the server's error is shown and the user stays on the edit screen.
            if (!JSONParser.sucesso(json)) {
                Toast.makeText(getApplicationContext(), JSONParser.erro(json), Toast.LENGTH_LONG).show();
                return;
            }
            // The list is opened only after a successful removal, and the toast follows.
            Intent removerViat = new Intent(getApplicationContext(),
                    ListagemMinhasViaturas.class);
            startActivity(removerViat);
            Toast.makeText(getApplicationContext(),
                    "Viatura removida.", Toast.LENGTH_SHORT).show();
        }

    }

}
