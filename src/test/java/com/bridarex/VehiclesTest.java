package com.bridarex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridarex.library.UserFunctions;
import com.bridarex.mymt.FotoZoomViatura;
import com.bridarex.mymt.ListagemMinhasViaturas;
import com.bridarex.mymt.MinhaViatura;
import com.bridarex.mymt.MinhaViaturaAdd;
import com.bridarex.mymt.MinhaViaturaEditar;
import com.bridarex.mymt.MinhaViaturaInspeccoes;
import com.bridarex.mymt.MinhaViaturaRevisoes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehiclesTest extends AppTest {

    /**
     * Set by each test's login call; withPhoto reads its credentials, so login must come first.
     */
    private Map<String, String> user;

    /** A w x h PNG written to path, as a camera would leave it. */
    private static File picture(String path, int w, int h) throws Exception {
        File f = new File(path);
        // Creates any parent folders the path lacks; PNG is lossless, so the quality argument of
        // 100 has no effect.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /** A vehicle of the logged-in user holding a w x h photo on the server. */
    private Map<String, String> withPhoto(Map<String, String> v, int w, int h) throws Exception {
        File f = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/seed.png", w, h);
        new UserFunctions().enviaFotoViatura(Uri.fromFile(f).toString(), user.get("email"), user.get("password"), v.get("codigo"));
        return v;
    }

    private static GridView grid() {
        // Each call starts a new ListagemMinhasViaturas, so the grid reflects the server as it is
        // at that moment.
        return (GridView) start(ListagemMinhasViaturas.class).findViewById(R.id.gridView1);
    }

    private static View cell(GridView g, int i) {
        // No recycled view is passed, so each call builds a new cell.
        return g.getAdapter().getView(i, null, g);
    }

    private static String cellText(GridView g, int i) {
        View c = cell(g, i);
        // Joins make and model with the plate, for example "Renault Clio|12-AB-34".
        return ((TextView) c.findViewById(R.id.marca)).getText() + "|" + ((TextView) c.findViewById(R.id.matricula)).getText();
    }

    /** Taps grid cell i and opens the MinhaViatura it starts. */
    private static MinhaViatura tap(int i) {
        GridView g = grid();
        Activity list = (Activity) g.getContext();
        // The id argument is 0; the grid's click handling is expected to need only the position.
        g.performItemClick(cell(g, i), i, 0);
        Intent viatura = next(list);
        assertEquals(MinhaViatura.class.getName(), viatura.getComponent().getClassName());
        return start(MinhaViatura.class, viatura);
    }

    /** From the vehicle's screen, its edit screen (the device has a camera). */
    private static MinhaViaturaEditar editor(int i) {
        MinhaViatura v = tap(i);
        click(v, R.id.btnEditar);
        // The click only queues the Editar intent, so setting the camera feature here, before that
        // screen is created, builds the editor on a device that has a camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        return start(MinhaViaturaEditar.class, next(v));
    }

    private static void set(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * The device's media scanner, which Android asks (for apps below target SDK 30) to give the
     * camera intent's file:// output a media uri. Robolectric has none; this one names each file
     * by its own file:// uri, so the camera writes where the screen asked.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * The remaining provider methods are inert: no rows, no type, no inserts, nothing deleted
         * or updated.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The device: a media scanner, and one shared storage (Robolectric splits it in two folders). */
    @Before
    public void device() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Path sdcard = RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard");
        // Both storage roots are set to this one folder, so a path built from either lands in the
        // same place.
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
    }

    /** Answers the camera intent the screen started with a w x h picture at its EXTRA_OUTPUT. */
    private static void shoot(Activity a, int w, int h) throws Exception {
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("file", out.getScheme());
        picture(out.getPath(), w, h);
        // The result carries no data, so the screen has to read the picture from the EXTRA_OUTPUT
        // path it chose itself; idle lets the work that follows finish.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    private static Bitmap shown(View image) {
        // Only for images currently holding a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void gridListsVehiclesAndOpensOne() throws Exception {
        user = login();
        server.addViatura("ana@example.com", "Renault", "Clio", "12-ab-34");
        // The second vehicle gets a 200 × 100 photo; the first has none.
        Map<String, String> v = withPhoto(server.addViatura("ana@example.com", "Fiat", "Punto", "56-cd-78"), 200, 100);
        // The test relies on this map being the server's own record, as the edit test reads saved
        // changes through it, so the grid hands vehicle type 2 on in the intent below.
        v.put("tipo_veiculo", "2");

        GridView g = grid();
        assertEquals(2, g.getAdapter().getCount());
        assertEquals("Renault Clio|12-AB-34", cellText(g, 0));
        assertEquals("Fiat Punto|56-CD-78", cellText(g, 1));
        ImageView none = (ImageView) cell(g, 0).findViewById(R.id.foto);
        // With no photo, the cell falls back to the logo drawable.
        assertEquals(R.drawable.logo_mt, shadowOf(none.getDrawable()).getCreatedFromResId());
        Bitmap square = shown(cell(g, 1).findViewById(R.id.foto));
        // A 200 × 100 photo is expected as a 100 × 100 square, its side equal to the shorter edge.
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());

        g.performItemClick(cell(g, 1), 1, 0);
        Intent i = next((Activity) g.getContext());
        assertEquals(MinhaViatura.class.getName(), i.getComponent().getClassName());
        assertEquals(v.get("codigo"), i.getStringExtra("cod_viatura"));
        assertEquals("Fiat", i.getStringExtra("marca"));
        // The intent keeps the plate as stored, in lower case, while the cells show it
        // upper-cased.
        assertEquals("56-cd-78", i.getStringExtra("matricula"));
        assertEquals("2", i.getStringExtra("tipo_veiculo"));
        assertEquals(v.get("foto"), i.getStringExtra("foto"));
        assertEquals(user.get("password"), i.getStringExtra("password"));
    }

    @Test
    public void vehicleScreenHandsNextServiceAndInspection() {
        user = login();
        Map<String, String> v = server.addViatura("ana@example.com", "Renault", "Clio", "12-ab-34");
        // Two services and two inspections are seeded for the first vehicle; the second vehicle
        // has none.
        server.addRecord("revisoes", v.get("codigo"), "2021-4-2", "45000", "200", "");
        server.addRecord("revisoes", v.get("codigo"), "2019-4-2", "30000", "150", "");
        server.addRecord("inspecoes", v.get("codigo"), "2023-6-1", "50000", "");
        server.addRecord("inspecoes", v.get("codigo"), "2022-5-10", "40000", "");
        server.addViatura("ana@example.com", "Fiat", "Punto", "56-cd-78"); // registered 2015-03-10

        MinhaViatura a = tap(0);
        assertEquals("Renault Clio 12-AB-34", text(a, R.id.tituloPagina));
        click(a, R.id.btnRevisoes);
        Intent rev = next(a);
        assertEquals(MinhaViaturaRevisoes.class.getName(), rev.getComponent().getClassName());
        // Expected next service: the 45000 km service plus the interval. The second vehicle shows
        // that interval alone as 15000, so 45000 + 15000 = 60000.
        assertEquals("60000", rev.getStringExtra("proxima_rev"));
        click(a, R.id.btnInspeccoesViatura);
        Intent insp = next(a);
        assertEquals(MinhaViaturaInspeccoes.class.getName(), insp.getComponent().getClassName());
        // The expected next inspection is one year after the inspection at 50000 km, the more
        // recent of the two.
        assertEquals("2024-6-1", insp.getStringExtra("proxima_insp"));
        assertEquals(v.get("codigo"), insp.getStringExtra("cod_viatura"));

        // no records: the interval alone, and four years after registration
        MinhaViatura b = tap(1);
        click(b, R.id.btnInspeccoesViatura);
        Intent insp2 = next(b);
        // The inspections intent also carries proxima_rev, not only the services one.
        assertEquals("15000", insp2.getStringExtra("proxima_rev"));
        assertEquals("2019-3-10", insp2.getStringExtra("proxima_insp"));
        // Back from a child starts it without extras: it still shows that vehicle
        assertEquals("Fiat Punto 56-CD-78", text(start(MinhaViatura.class), R.id.tituloPagina));
    }

    @Test
    public void addVehicleThenSeeItInTheGrid() {
        user = login();
        MinhaViaturaAdd a = start(MinhaViaturaAdd.class);
        set(a, R.id.editTxtMarca, "Opel");
        set(a, R.id.editTxtModelo, "Corsa");
        set(a, R.id.editTxtMatricula, "aa-11-bb");
        set(a, R.id.editTextdata, "2020-1-15 ");
        set(a, R.id.editTextIntRev, "20000");
        ((Spinner) a.findViewById(R.id.spinnerTipoCombustivel)).setSelection(1);
        // Lets the spinner's selection be delivered before saving, so fuel type 1 is stored.
        idle();
        click(a, R.id.viaturaAdd);

        Map<String, String> v = server.viaturas("ana@example.com").get(0);
        assertEquals("Opel", v.get("marca"));
        assertEquals("Corsa", v.get("modelo"));
        // The date is stored as typed, trailing space included.
        assertEquals("2020-1-15 ", v.get("data_matricula"));
        assertEquals("20000", v.get("intervalo_revisoes"));
        assertEquals("1", v.get("tipo_combustivel"));
        // Without a photo, the foto field is an empty string.
        assertEquals("", v.get("foto"));
        assertEquals("Viatura adicionada com sucesso", ShadowToast.getTextOfLatestToast());
        assertEquals(ListagemMinhasViaturas.class.getName(), next(a).getComponent().getClassName());
        // The grid shows the lower-case plate upper-cased.
        assertEquals("Opel Corsa|AA-11-BB", cellText(grid(), 0));
    }

    @Test
    public void addVehicleWithPhotoUploadsItForTheNewCode() throws Exception {
        user = login();
        MinhaViaturaAdd a = start(MinhaViaturaAdd.class);
        click(a, R.id.btnCapturePicture);
        // The 120 × 80 picture is written where the screen asked and returned as a successful
        // result.
        shoot(a, 120, 80);
        assertNotNull(((ImageView) a.findViewById(R.id.FotoAuto)).getDrawable());
        // an empty field is refused before anything is sent
        click(a, R.id.viaturaAdd);
        // With every field empty, the Marca message is the one shown, and the photo just taken
        // stays on screen.
        assertEquals("Campo Marca é obrigatorio ", ShadowToast.getTextOfLatestToast());
        assertTrue(server.viaturas("ana@example.com").isEmpty());

        set(a, R.id.editTxtMarca, "Opel");
        set(a, R.id.editTxtModelo, "Corsa");
        set(a, R.id.editTxtMatricula, "aa-11-bb");
        set(a, R.id.editTextdata, "2020-1-15 ");
        set(a, R.id.editTextIntRev, "20000");
        click(a, R.id.viaturaAdd);
        Map<String, String> v = server.viaturas("ana@example.com").get(0);
        // The photo name starts with the vehicle's new code and an underscore, so the upload is
        // expected after the vehicle exists and its code is known.
        assertTrue(v.get("foto").startsWith(v.get("codigo") + "_"));
        assertEquals("Viatura adicionada com sucesso com imagem.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editVehicleReachesServerAndGridAndRefusesAnEmptyField() {
        user = login();
        Map<String, String> v = server.addViatura("ana@example.com", "Renault", "Clio", "12-ab-34");
        MinhaViaturaEditar e = editor(0);
        assertEquals("Clio", text(e, R.id.editTxtModelo));

        set(e, R.id.editTxtModelo, "");
        click(e, R.id.viaturaEdit);
        assertEquals("Campo Modelo é obrigatorio ", ShadowToast.getTextOfLatestToast());
        // A refused save starts no screen, leaving the form open for correction.
        assertNull(next(e));

        set(e, R.id.editTxtModelo, "Megane");
        set(e, R.id.editTxtMatricula, "99-zz-00");
        set(e, R.id.editTextIntRev, "30000");
        ((Spinner) e.findViewById(R.id.spinnerTipoVeiculo)).setSelection(3);
        idle();
        click(e, R.id.viaturaEdit);
        // v is the server's record, so these reads see the saved edit.
        assertEquals("Megane", v.get("modelo"));
        assertEquals("99-zz-00", v.get("matricula"));
        assertEquals("30000", v.get("intervalo_revisoes"));
        assertEquals("3", v.get("tipo_veiculo"));
        assertEquals("Viatura editada com sucesso", ShadowToast.getTextOfLatestToast());
        assertEquals(ListagemMinhasViaturas.class.getName(), next(e).getComponent().getClassName());
        assertEquals("Renault Megane|99-ZZ-00", cellText(grid(), 0));
    }

    @Test
    public void takePhotoAndSaveUploadsTheRecompressedPicture() throws Exception {
        user = login();
        Map<String, String> v = server.addViatura("ana@example.com", "Renault", "Clio", "12-ab-34");
        MinhaViaturaEditar e = editor(0);
        click(e, R.id.btnCapturePicture);
        shoot(e, 300, 200);
        Bitmap preview = shown(e.findViewById(R.id.FotoAuto));
        // The preview is scaled below the picture's 300 px width.
        assertTrue(preview.getWidth() < 300);

        click(e, R.id.viaturaEdit);
        assertNotEquals("", v.get("foto"));
        byte[] jpeg = server.foto(v.get("foto"));
        assertEquals((byte) 0xFF, jpeg[0]); // JPEG, the camera's file was a PNG
        assertEquals((byte) 0xD8, jpeg[1]);
        // The uploaded copy keeps the full 300 px width, although the preview was shrunk.
        assertEquals(300, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        assertEquals("Viatura editada com sucesso com nova imagem.", ShadowToast.getTextOfLatestToast());
        // The grid thumbnail of the 300 × 200 upload is 200 wide, the shorter edge.
        assertEquals(200, shown(cell(grid(), 0).findViewById(R.id.foto)).getWidth());
    }

    @Test
    public void deletePhotoAndSave() throws Exception {
        user = login();
        Map<String, String> v = withPhoto(server.addViatura("ana@example.com", "Renault", "Clio", "12-ab-34"), 100, 100);
        MinhaViaturaEditar e = editor(0);
        click(e, R.id.btnimagemlixo);
        confirm();
        // After confirming, the image shows the photo-off drawable.
        assertEquals(R.drawable.imagem_foto_off, shadowOf(((ImageView) e.findViewById(R.id.FotoAuto)).getDrawable()).getCreatedFromResId());
        click(e, R.id.viaturaEdit);
        // Saving then empties the photo name on the server record.
        assertEquals("", v.get("foto"));
        assertEquals("Viatura editada com sucesso e imagem eliminada.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zoomThePhoto() throws Exception {
        user = login();
        withPhoto(server.addViatura("ana@example.com", "Renault", "Clio", "12-ab-34"), 240, 120);
        MinhaViatura a = tap(0);
        // The vehicle screen shows the 240 × 120 photo at full width, not as a square thumbnail.
        assertEquals(240, shown(a.findViewById(R.id.FotoAuto)).getWidth());
        click(a, R.id.FotoAuto);
        Intent zoom = next(a);
        assertEquals(FotoZoomViatura.class.getName(), zoom.getComponent().getClassName());
        FotoZoomViatura z = start(FotoZoomViatura.class, zoom);
        assertEquals("Renault Clio 12-AB-34", text(z, R.id.tituloPagina));
        // The zoom screen, started from the tap's intent with its extras, shows the whole picture
        // uncropped.
        Bitmap big = shown(z.findViewById(R.id.fotoZoom));
        assertEquals(240, big.getWidth());
        assertEquals(120, big.getHeight());
    }

    @Test
    public void removeVehicleAfterConfirmation() {
        user = login();
        server.addViatura("ana@example.com", "Renault", "Clio", "12-ab-34");
        server.addViatura("ana@example.com", "Fiat", "Punto", "56-cd-78");
        MinhaViaturaEditar e = editor(0);
        click(e, R.id.removerViat);
        confirm();
        // Only after confirming is the first vehicle removed; the second stays.
        assertEquals(1, server.viaturas("ana@example.com").size());
        assertEquals("Fiat", server.viaturas("ana@example.com").get(0).get("marca"));
        assertEquals("Viatura removida.", ShadowToast.getTextOfLatestToast());
        assertEquals(ListagemMinhasViaturas.class.getName(), next(e).getComponent().getClassName());
        GridView g = grid();
        assertEquals(1, g.getAdapter().getCount());
        assertEquals("Fiat Punto|56-CD-78", cellText(g, 0));
    }

    @Test
    public void editScreenStaysWhenThePhotoFileOrTheServerFails() throws Exception {
        user = login();
        server.addViatura("ana@example.com", "Renault", "Clio", "12-ab-34");
        MinhaViaturaEditar e = editor(0);
        // A 1 × 1 regular file; no path below it can be a directory.
        File blocked = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/blocked", 1, 1);
        Path sd = RuntimeEnvironment.getTempDirectory().createIfNotExists("sd2"); // its folder can't be made
        // The picture folder is a symlink to a path below that file, so the screen cannot create
        // it and capture fails with its toast.
        Files.createSymbolicLink(Files.createDirectories(sd.resolve("Pictures")).resolve("AndroidFileUpload"), blocked.toPath().resolve("x"));
        ShadowEnvironment.setExternalStoragePublicDirectory(sd);
        click(e, R.id.btnCapturePicture);
        assertEquals("Falhou a captura de imagem.", ShadowToast.getTextOfLatestToast());

        // Restores the working storage roots and provider before the second attempt.
        device();
        click(e, R.id.btnCapturePicture);
        // Set between the click and the result: the camera's output path was already picked under
        // the working folder, so only the later write is affected.
        ShadowEnvironment.setExternalStorageDirectory(blocked.toPath()); // the recompressed copy can't be written
        shoot(e, 100, 100);
        assertEquals("Falhou a gravação da imagem.", ShadowToast.getTextOfLatestToast());

        server.stop();
        click(e, R.id.viaturaEdit);
        assertEquals("Erro de ligação. Tente novamente.", ShadowToast.getTextOfLatestToast());
        click(e, R.id.removerViat);
        // The failed save just raised the same error text, so the toast record is cleared to show
        // the remove raised its own after confirmation.
        ShadowToast.reset();
        confirm();
        assertEquals("Erro de ligação. Tente novamente.", ShadowToast.getTextOfLatestToast());
        // The grid's own load reports the same connection error.
        start(ListagemMinhasViaturas.class);
        assertEquals("Erro de ligação. Tente novamente.", ShadowToast.getTextOfLatestToast());
    }
}
