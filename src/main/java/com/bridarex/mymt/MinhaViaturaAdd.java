/*
 * Adds a vehicle for the user whose email and password are read from the local database on create.
 * The form has five text fields, two spinners, a date picker that fills the registration date, and
 * a camera button whose photo is recompressed in place and previewed. Saving first checks the text
 * fields, then JSONParse posts the vehicle. If the reply reports success and a photo was taken,
 * UploadImagem sends the photo with the new vehicle's codigo, which only exists after the add.
 * fileUri and imagemTirada are the state shared by the camera button, the result handler and the
 * upload. Both success paths end by opening the vehicle listing and closing this screen.
 */
package com.bridarex.mymt;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bridarex.MainActivity;
import com.bridarex.MainInspeccoes;
import com.bridarex.R;
import com.bridarex.centros.MapsActivity_centro;
import com.bridarex.library.DatabaseHandler;
import com.bridarex.library.JSONParser;
import com.bridarex.library.UserFunctions;
import com.bridarex.mastertest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a vehicle: the fields MinhaViaturaEditar edits, and a photo taken on the screen, uploaded
 * once the server has given the new vehicle's codigo.
 */
public class MinhaViaturaAdd extends AppCompatActivity {

    /**
     * Ties the camera launch to its result; onActivityResult ignores any other request code.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    EditText inputMarca, inputModelo, inputMatricula, inputData, inputIntRev;
    Spinner spinnerTipoVeiculo, spinnerTipoCombustivel;
    private Uri fileUri; // the photo taken, if any
    /**
     * Set to true only after a photo has been rewritten without error, and never reset to false.
     * Its value decides whether the upload runs after a successful add.
     */
    private boolean imagemTirada;
    /**
     * Taken from getUserDetails and sent with both the add and the upload.
     */
    private String email, password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.hide();
        setContentView(R.layout.activity_minha_viatura_add);

        ImageButton btnMastertest = (ImageButton) findViewById(R.id.btnMastertest);
        ImageButton btnCentros = (ImageButton) findViewById(R.id.btnCentros);
        ImageButton btnInspeccoes = (ImageButton) findViewById(R.id.btnInspeccoes);

        btnInspeccoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewInspeccoes = new Intent(getApplicationContext(), MainInspeccoes.class);
                startActivity(viewInspeccoes);
            }
        });

        btnCentros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewCentros = new Intent(getApplicationContext(), MapsActivity_centro.class);
                startActivity(viewCentros);
            }
        });

        btnMastertest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewMastertest = new Intent(getApplicationContext(), mastertest.class);
                startActivity(viewMastertest);
            }
        });

        ImageView home = (ImageView) findViewById(R.id.photohome);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inicio);
            }
        });

        HashMap<String, String> userdata = new DatabaseHandler(getApplicationContext()).getUserDetails();
        email = userdata.get("email");
        password = userdata.get("password");

        inputMarca = (EditText) findViewById(R.id.editTxtMarca);
        inputModelo = (EditText) findViewById(R.id.editTxtModelo);
        inputMatricula = (EditText) findViewById(R.id.editTxtMatricula);
        inputData = (EditText) findViewById(R.id.editTextdata);
        inputIntRev = (EditText) findViewById(R.id.editTextIntRev);

        spinnerTipoVeiculo = (Spinner) findViewById(R.id.spinnerTipoVeiculo);
        // Vehicle type uses the app's multiline item layouts; fuel type uses the platform's plain
        // ones.
        ArrayAdapter<CharSequence> adapter_tipo_veiculo = ArrayAdapter.createFromResource(this, R.array.tipo_veiculo, R.layout.multiline_spinner_item);
        adapter_tipo_veiculo.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
        spinnerTipoVeiculo.setAdapter(adapter_tipo_veiculo);

        spinnerTipoCombustivel = (Spinner) findViewById(R.id.spinnerTipoCombustivel);
        ArrayAdapter<CharSequence> adapter_tipo_combustivel = ArrayAdapter.createFromResource(this, R.array.tipo_combustivel, android.R.layout.simple_spinner_item);
        adapter_tipo_combustivel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTipoCombustivel.setAdapter(adapter_tipo_combustivel);

        Button pPickDate = (Button) findViewById(R.id.pickDate);
        pPickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // The picker opens on today's date. The chosen date replaces the field's text and
                // ends with a trailing space; for example, month index 2 and day 7 end as "-3-7 ".
                // The add sends the field's text unchanged, space included.
                new DatePickerDialog(MinhaViaturaAdd.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // As the other screens write dates: month is 0 based so add 1
                        inputData.setText(new StringBuilder()
                                .append(year).append("-")
                                .append(monthOfYear + 1).append("-")
                                .append(dayOfMonth).append(" "));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Button btnCapturePicture = (Button) findViewById(R.id.btnCapturePicture);
        btnCapturePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes the photo where MinhaViaturaEditar's photos go
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidFileUpload");
                // mkdirs returns false when the folder already exists, and the path is used either
                // way.
                dir.mkdirs();
                // Each press makes a new file name and replaces fileUri, so only the latest
                // capture is the one uploaded.
                fileUri = Uri.fromFile(new File(dir, MinhaViaturaEditar.generate() + ".jpg"));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // Because EXTRA_OUTPUT is set, the camera writes the full photo to fileUri, and
                // onActivityResult reads the photo from that path rather than from the result
                // intent.
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        });

        Button viaturaAdd = (Button) findViewById(R.id.viaturaAdd);
        viaturaAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEmpty only catches zero length, so a field holding spaces counts as filled.
                // Only the first empty field is reported; the ones after it are not checked on
                // that press.
                Context context = getApplicationContext();
                // Fields are checked in screen order, as in MinhaViaturaEditar
                if (inputMarca.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Campo Marca é obrigatorio ", Toast.LENGTH_SHORT).show();
                } else if (inputModelo.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Campo Modelo é obrigatorio ", Toast.LENGTH_SHORT).show();
                } else if (inputMatricula.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Campo Matricula é obrigatorio ", Toast.LENGTH_SHORT).show();
                } else if (inputData.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Campo Data de Matricula é obrigatorio ", Toast.LENGTH_SHORT).show();
                } else if (inputIntRev.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Campo Intervalo de Revisao é obrigatorio ", Toast.LENGTH_SHORT).show();
                } else {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("email", email));
                    params.add(new BasicNameValuePair("password", password));
                    params.add(new BasicNameValuePair("marca", inputMarca.getText().toString()));
                    params.add(new BasicNameValuePair("modelo", inputModelo.getText().toString()));
                    params.add(new BasicNameValuePair("matricula", inputMatricula.getText().toString()));
                    params.add(new BasicNameValuePair("data_matricula", inputData.getText().toString()));
                    params.add(new BasicNameValuePair("intervalo_revisoes", inputIntRev.getText().toString()));
                    // Spinners are sent as the selected position, not the label: the third entry
                    // goes as "2".
                    params.add(new BasicNameValuePair("tipo_veiculo", Integer.toString(spinnerTipoVeiculo.getSelectedItemPosition())));
                    params.add(new BasicNameValuePair("tipo_combustivel", Integer.toString(spinnerTipoCombustivel.getSelectedItemPosition())));
                    // Nothing is sent until all five text fields have text, and each valid press
                    // starts a new task.
                    new JSONParse().execute(params);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // fileUri would be lost if the screen is recreated while the camera is open
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs only when there is a saved bundle. It brings back the path
        // saved above, or null if the camera was never opened.
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // Recompress the photo as JPEG at quality 40, as MinhaViaturaEditar does, and preview it
                    Bitmap photo = BitmapFactory.decodeFile(fileUri.getPath());
                    // The decoded full-size bitmap is written back over the same path, so the file
                    // uploaded later is the recompressed one.
                    FileOutputStream fo = new FileOutputStream(fileUri.getPath());
                    photo.compress(Bitmap.CompressFormat.JPEG, 40, fo);
                    fo.close();
                    // Reached only after the stream closes. An IOException skips both this flag
                    // and the preview.
                    imagemTirada = true;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The preview is decoded again with inSampleSize, so the view gets a smaller
                    // bitmap than the full photo.
                    options.inSampleSize = 6;
                    ImageView image = (ImageView) findViewById(R.id.FotoAuto);
                    image.setImageBitmap(BitmapFactory.decodeFile(fileUri.getPath(), options));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Cancel and failure only show a toast. fileUri keeps the name set when the camera
                // was opened, and imagemTirada keeps its earlier value.
                Toast.makeText(getApplicationContext(), "Captura de imagem cancelada.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Falhou a captura de imagem.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void voltarListagem() {
        // Finishing this screen keeps back from returning to the filled form. Both success paths
        // end here.
        Intent listagem = new Intent(getApplicationContext(), ListagemMinhasViaturas.class);
        startActivity(listagem);
        finish();
    }

    /**
     * Sends the new vehicle; with its codigo from the reply, uploads the photo taken, if any.
     */
    class JSONParse extends AsyncTask<List<NameValuePair>, String, JSONObject> {
        /**
         * Dismissed in onPostExecute before the reply is read.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViaturaAdd.this);
            pDialog.setMessage("A estabelecer ligação...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(List<NameValuePair>... lists) {
            JSONParser jParser = new JSONParser();
            // Returns the parsed reply; onPostExecute reads success and codigo from it on the UI
            // thread.
            return jParser.getJSONFromUrl(UserFunctions.addViaturaURL(), lists[0]);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            try {
                // success is compared as the string "1". Any other value shows the error toast and
                // keeps the form open for another try. A reply without success logs a
                // JSONException and also stays on the form.
                if (json.getString("success").equals("1")) {
                    if (imagemTirada) {
                        // The upload needs codigo, so it can only start here, after the add. In
                        // this case the listing is opened by UploadImagem, not here.
                        new UploadImagem().execute(json.getString("codigo"));
                    } else {
                        Toast.makeText(getApplicationContext(), "Viatura adicionada com sucesso", Toast.LENGTH_LONG).show();
                        voltarListagem();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Erro ao adicionar a viatura", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the photo for the new vehicle (codigo), then goes back to the vehicle grid.
     */
    class UploadImagem extends AsyncTask<String, Void, Void> {
        /**
         * A second dialog of its own, shown after the add dialog has been dismissed.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MinhaViaturaAdd.this);
            pDialog.setMessage("Upload de imagem...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... codigo) {
            try {
                // fileUri goes in its string form, with the file scheme, together with the
                // credentials and the codigo from the add reply.
                new UserFunctions().enviaFotoViatura(fileUri.toString(), email, password, codigo[0]);
            } catch (IOException e) {
                // An IOException is only logged; doInBackground returns null either way.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            // Runs whether or not the upload threw, so this toast and the return to the listing
            // follow every upload attempt.
            Toast.makeText(getApplicationContext(), "Viatura adicionada com sucesso com imagem.", Toast.LENGTH_LONG).show();
            voltarListagem();
        }
    }
}
