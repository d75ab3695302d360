/*
 * Drives the app end to end under Robolectric and checks what the TcpMachine received. Each test
 * saves print jobs through the app's own settings and SavedPrintInfo. It then walks the saved
 * print list, the QR code screen and EisaiFileSendActivity, with Host answering the network
 * request and running the started service. One machine serves the whole class and is reset before
 * each test, and Host.atHome resets the phone's state. The static qr and sendIntent are written by
 * startSending and read by backToTheList, so backToTheList only works after a startSending.
 */
package com.elsadex.fb.mcopy.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elsadex.fb.mcopy.AppDriver;
import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.common.activities.JukouProcessCancelActivity;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.EisaiErrorDetailActivity;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.print.activities.EisaiFileSendActivity;
import com.elsadex.fb.mcopy.print.models.CreateImagePhotoPrintListTask;
import com.elsadex.fb.mcopy.print.models.EditDocumentInfo;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.PlainPrintOptions;
import com.elsadex.fb.mcopy.print.models.PostcardPrintOptions;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedJukouImportedFileListActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.stubs.TcpMachine;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 20 and 24: a saved print sent to the TCP machine's stand-in; cancel; error details. */
@RunWith(RobolectricTestRunner.class)
public class TcpPrintTest {

    /**
     * One instance for the whole class: started before the first test, closed after the last, and
     * reset in setUp before each test.
     */
    private static TcpMachine machine;

    @BeforeClass
    public static void startMachine() throws Exception {
        // Host.startMachine writes the port to a system property only if none is set yet, so every
        // class in the JVM reuses the same port.
        machine = Host.startMachine();
    }

    @AfterClass
    public static void stopMachine() {
        machine.close();
    }

    @Before
    public void setUp() throws Exception {
        // The machine is reset before the phone state, so each test starts from atHome: Wi-Fi on
        // the home network and location on.
        machine.reset();
        Host.atHome();
    }

    @Test
    public void savedPhotoPlainAndPostcardPrintsAreSentFromTheList() throws Exception {
        // Three saved prints of different service types. startSending picks each by service type,
        // so their order in the list does not matter here.
        List<byte[]> photos = savePhotoPrint();
        byte[] document = savePlainPrint();
        byte[] postcard = savePostcardPrint();

        // The first send joins the machine's network.
        EisaiFileSendActivity send = printFromList(ServiceType.PHOTO_PRINT, true);
        // The job the first send produced; it needed a network join because atHome left the phone
        // on the home network.
        TcpMachine.PrintJob job = machine.lastJob();
        assertEquals("photo", job.kind);
        // Two files because savePhotoPrint wrote a.jpg and b.jpg, each set to 2 sheets; that count
        // appears as copies in each fileSettings entry.
        assertEquals(2, job.files().size());
        assertArrayEquals(photos.get(0), job.files().get(0).data());
        assertArrayEquals(photos.get(1), job.files().get(1).data());
        JsonObject presets = params(job);
        // "L" comes from PhotoSizeType.LSize set in savePhotoPrint.
        assertEquals("L", presets.get("paperSize").getAsString());
        assertEquals(2, presets.getAsJsonArray("fileSettings").get(0).getAsJsonObject().get("copies").getAsInt());
        // Finishes the send screen and passes its result to the QR screen, so the next send starts
        // again from the saved print list.
        backToTheList(send);

        // The phone is on the machine's network now: the send starts at once.
        printFromList(ServiceType.PLAIN_PAPER_PRINT, false);
        // join was false: answerNetworkRequest already set the Wi-Fi SSID to MACHINE_SSID, and the
        // send went ahead without a new network request.
        job = machine.lastJob();
        assertEquals("plain", job.kind);
        assertArrayEquals(document, job.files().get(0).data());
        presets = params(job);
        // Values traced from savePlainPrint: BW, A3, DUPLEX_LONG_EDGE, and sheets 3 sent as copies
        // 3.
        assertEquals("BW", presets.get("colorMode").getAsString());
        assertEquals("A3", presets.get("paperSize").getAsString());
        assertEquals("DuplexLongEdge", presets.get("duplex").getAsString());
        assertEquals(3, presets.get("copies").getAsInt());

        printFromList(ServiceType.POSTCARD_PRINT, false);
        job = machine.lastJob();
        assertEquals("postcard", job.kind);
        assertArrayEquals(postcard, job.files().get(0).data());
        presets = params(job);
        // From PostcardType.EQUIPPED and sheets 4 in savePostcardPrint.
        assertEquals("Equipped", presets.get("postcardType").getAsString());
        assertEquals("Color", presets.get("colorMode").getAsString());
        assertEquals(4, presets.get("copies").getAsInt());
        assertEquals(TcpMachine.JobState.COMPLETE, job.state());
    }

    @Test
    public void aCancelWhileSendingShowsTheCancelScreenAndAMachineErrorItsDetails() throws Exception {
        savePlainPrint();
        // Holding the answer to CONNECT keeps the send in progress, so the stop item can be chosen
        // while it is still sending.
        machine.holdAnswers(TcpMachine.CONNECT);
        EisaiFileSendActivity send = startSending(ServiceType.PLAIN_PAPER_PRINT, true);
        // Cancelling only after the connect has arrived makes sure the machine has a job to
        // cancel.
        Host.waitFor(() -> machine.count(TcpMachine.CONNECT) == 1);
        send.onOptionsItemSelected(new RoboMenuItem(R.id.action_send_file_stop));
        // The stop item opens the confirm dialog; the positive button confirms the cancel.
        Host.clickDialogButton(send, DialogInterface.BUTTON_POSITIVE);
        // Releasing the held answers lets the app go on and send its cancel to the machine.
        machine.release();
        Activity cancel = AppDriver.start(Host.nextStartedActivity(), JukouProcessCancelActivity.class);
        assertTrue(machine.cancelReceived());
        assertEquals(TcpMachine.JobState.CANCELLED, machine.lastJob().state());
        cancel.findViewById(R.id.go_back_to_print_list_button).performClick();
        // The cancel screen's back button leads to the main menu, not back to the saved list.
        assertEquals(JukouMainMenuActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        // Second half: the first PRINT_FILE request fails with REASON_JOB.
        machine.reset();
        machine.failAt(TcpMachine.PRINT_FILE, 1, TcpMachine.REASON_JOB);
        // join is false because the phone is still on the machine's network from the first half.
        startSending(ServiceType.PLAIN_PAPER_PRINT, false);
        Activity error = AppDriver.start(Host.nextStartedActivity(), EisaiErrorDetailActivity.class);
        assertEquals(AppDriver.context().getString(R.string.message_error_tcp_content_dfe_job),
                ((TextView) error.findViewById(R.id.content_error)).getText().toString());
        // The title joins the generic TCP error title with the job-reason number in brackets.
        assertEquals(error.getString(R.string.message_error_tcp_title) + "("
                + error.getString(R.string.message_error_tcp_titleno_dfe_job) + ")", error.getTitle().toString());
        error.findViewById(R.id.back_to_list).performClick();
        assertEquals(JukouMainMenuActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCancelTheMachineRefusesShowsItsReasonOnce() throws Exception {
        savePlainPrint();
        // CONNECT is held as before, and the first CANCEL request is answered with REASON_UNKNOWN.
        machine.holdAnswers(TcpMachine.CONNECT).failAt(TcpMachine.CANCEL, 1, TcpMachine.REASON_UNKNOWN);
        EisaiFileSendActivity send = startSending(ServiceType.PLAIN_PAPER_PRINT, true);
        Host.waitFor(() -> machine.count(TcpMachine.CONNECT) == 1);
        send.onOptionsItemSelected(new RoboMenuItem(R.id.action_send_file_stop));
        Host.clickDialogButton(send, DialogInterface.BUTTON_POSITIVE);
        machine.release();
        Activity error = AppDriver.start(Host.nextStartedActivity(), EisaiErrorDetailActivity.class);
        assertEquals(AppDriver.context().getString(R.string.message_error_tcp_content_unknown),
                ((TextView) error.findViewById(R.id.content_error)).getText().toString());
        // After a second of settling, no further screen has opened and only one cancel reached the
        // machine. So the refused cancel is reported once and not retried.
        AppDriver.settle(Duration.ofSeconds(1));
        assertNull(AppDriver.nextStarted());
        assertEquals(1, machine.cancelCount());
    }

    @Test
    public void locationAndWifiErrorsBeforeSendingShowTheirDetailsAndButtons() throws Exception {
        savePlainPrint();
        // With location off, tapping print shows the location error instead of the QR screen.
        AppDriver.locationOn(false);
        Activity list = AppDriver.start(new Intent(AppDriver.context(), SavedPrintListActivity.class));
        clickPrint(list, 0);
        Activity location = AppDriver.start(Host.nextStartedActivity(), JukouErrorDetailActivity.class);
        assertEquals(AppDriver.context().getString(R.string.message_error_wifi_content_auto_location_off),
                ((TextView) location.findViewById(R.id.content_error)).getText().toString());
        location.findViewById(R.id.settings_button).performClick();
        Intent settings = AppDriver.nextStarted();
        // The settings button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        location.findViewById(R.id.back_to_list).performClick();
        // Back only finishes the error screen; the list stays open for the second tap of print.
        assertTrue(location.isFinishing());

        AppDriver.locationOn(true);
        clickPrint(list, 0);
        // With location on, the same tap now leads to the QR screen.
        Activity qrCode = AppDriver.followNext();
        qrCode.findViewById(R.id.send_or_connect).performClick();
        // Refusing makes every registered callback get onUnavailable instead of onAvailable.
        Host.answerNetworkRequest(false);
        Activity wifi = AppDriver.start(Host.nextStartedActivity(), EisaiErrorDetailActivity.class);
        // The text names the machine's own network.
        assertEquals(wifi.getString(R.string.message_error_wifi_content_could_not_auto_connect_eisai).replace("711_MultiCopy", Host.MACHINE_SSID),
                ((TextView) wifi.findViewById(R.id.content_error)).getText().toString());
        // On this error the settings button is relabelled as a redraw of the QR code. Clicking it
        // closes only the error screen and keeps the QR screen for another try.
        Button redraw = wifi.findViewById(R.id.settings_button);
        assertEquals(AppDriver.context().getString(R.string.act_redraw_qrcode), redraw.getText().toString());
        redraw.performClick();
        assertTrue(wifi.isFinishing());
        assertFalse(qrCode.isFinishing());
    }

    @Test
    public void aSavedAsTheyArePrintBelowAnotherIsSentWithItsOwnKindAndFiles() throws Exception {
        List<byte[]> files = saveAsIsPlainPrint();
        Thread.sleep(1_100); // saved dates keep whole seconds: the photo print is newer, so listed first
        savePhotoPrint();
        // The newer photo print is row 0, and the as-is plain print is row 1.
        assertEquals(ServiceType.PHOTO_PRINT, AppBean.getAppSettings().getSavedPrintList().get(0).getServiceType());
        assertEquals(PlainPaperPrintSettings.SubServiceType.NotSettingPrint,
                AppBean.getAppSettings().getSavedPrintList().get(1).getPlainPaperPrintSubServiceType());

        Activity list = AppDriver.start(new Intent(AppDriver.context(), SavedPrintListActivity.class));
        ListView listView = list.findViewById(R.id.saved_print_list);
        // getView with a null convertView builds row 1's view on its own; its detail button opens
        // the imported file list.
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.detail_button).performClick();
        Activity detail = AppDriver.start(Host.nextStartedActivity(), SavedJukouImportedFileListActivity.class);
        detail.findViewById(R.id.make_qr_code_button).performClick();
        // Stored in the shared static, as startSending does.
        qr = AppDriver.start(Host.nextStartedActivity(), QRCodeActivity.class);
        qr.findViewById(R.id.send_or_connect).performClick();
        Host.answerNetworkRequest(true);
        EisaiFileSendActivity send = AppDriver.start(Host.nextStartedActivity(), EisaiFileSendActivity.class);
        Host.runStartedService();
        Host.waitFor(() -> send.findViewById(R.id.print_file_send_success_message) != null);

        TcpMachine.PrintJob job = machine.lastJob();
        assertEquals("plain", job.kind);
        // The JSON is parsed directly because an as-is job carries fileNum and no presets object,
        // and params() would return null here.
        JsonObject params = JsonParser.parseString(job.paramsJson()).getAsJsonObject();
        assertEquals(2, params.get("fileNum").getAsInt());
        assertNull(params.get("presets"));
        assertEquals(2, job.files().size());
        assertArrayEquals(files.get(0), job.files().get(0).data());
        assertArrayEquals(files.get(1), job.files().get(1).data());
        // Both files arrive in save order, memo.pdf then map.jpg.
        assertEquals(TcpMachine.JobState.COMPLETE, job.state());
    }

    /** Saved print list → print → QR code → send → the service runs → the complete screen. */
    private static EisaiFileSendActivity printFromList(ServiceType service, boolean join) throws Exception {
        // startSending returns once the service has run; the wait covers the screen switching to
        // its success state.
        EisaiFileSendActivity send = startSending(service, join);
        Host.waitFor(() -> send.findViewById(R.id.print_file_send_success_message) != null);
        assertNull(send.findViewById(R.id.print_file_sending_message)); // the sending state's views are gone
        return send;
    }

    /**
     * Written by each startSending (and by the as-is test) and read by backToTheList to return the
     * send result to the QR screen.
     */
    private static QRCodeActivity qr;
    /**
     * The intent that started the send screen; backToTheList needs it to deliver the result as if
     * for that request.
     */
    private static Intent sendIntent;

    private static EisaiFileSendActivity startSending(ServiceType service, boolean join) throws Exception {
        // Finds the first saved row with the given service type. If none exists, get() throws
        // IndexOutOfBoundsException and the test fails.
        int row = 0;
        while (AppBean.getAppSettings().getSavedPrintList().get(row).getServiceType() != service) {
            row++;
        }
        // A new list activity each time, so a row's position reflects the saved list as it is now.
        clickPrint(AppDriver.start(new Intent(AppDriver.context(), SavedPrintListActivity.class)), row);
        qr = AppDriver.start(Host.nextStartedActivity(), QRCodeActivity.class);
        // The QR code must have been drawn as a bitmap before sending.
        assertTrue(((ImageView) qr.findViewById(R.id.image_qrcode)).getDrawable() instanceof BitmapDrawable);
        // The QR screen's window brightness is asserted as 204/255, about 0.8. This holds even
        // though atHome set the system brightness to 100.
        assertEquals(204 / 255f, qr.getWindow().getAttributes().screenBrightness, 0.001);
        qr.findViewById(R.id.send_or_connect).performClick();
        // Only a send from a network other than the machine's waits for the app's network request;
        // otherwise the send screen starts directly.
        if (join) {
            Host.answerNetworkRequest(true);
        }
        // Kept for backToTheList, which answers this intent with the send screen's result.
        sendIntent = Host.nextStartedActivity();
        EisaiFileSendActivity send = AppDriver.start(sendIntent, EisaiFileSendActivity.class);
        // Runs the IntentService the app started, so the files are sent before this returns.
        Host.runStartedService();
        return send;
    }

    private static void clickPrint(Activity list, int row) {
        ListView listView = list.findViewById(R.id.saved_print_list);
        // Builds the row view without a layout pass and clicks its print button directly.
        listView.getAdapter().getView(row, null, listView).findViewById(R.id.print_button).performClick();
    }

    private static void backToTheList(EisaiFileSendActivity send) {
        send.findViewById(R.id.go_back_to_print_list_button).performClick();
        assertTrue(send.isFinishing());
        Intent result = shadowOf(send).getResultIntent();
        // The send screen reports a finished upload through this extra.
        assertTrue(result.getBooleanExtra("INTENT_KEY_UPLOAD_COMPLETE", false));
        // Delivering the result as RESULT_OK for sendIntent makes the QR screen finish itself.
        shadowOf(qr).receiveResult(sendIntent, Activity.RESULT_OK, result);
        assertTrue(qr.isFinishing());
    }

    private static JsonObject params(TcpMachine.PrintJob job) {
        // Returns null when the job has no presets object, as with an as-is print.
        return JsonParser.parseString(job.paramsJson()).getAsJsonObject().getAsJsonObject("presets");
    }

    /** As SelectPhotoPrintListFragment does: send images by CreateImagePhotoPrintListTask, then saved. */
    private static List<byte[]> savePhotoPrint() throws Exception {
        AppSettings settings = AppBean.getAppSettings();
        settings.setServiceType(ServiceType.PHOTO_PRINT);
        // The global settings and the PhotoPrintSettings are both set to PhotoLPrint before
        // saving, as the app's fragment leaves them.
        settings.setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.PhotoLPrint);
        PhotoPrintSettings photo = new PhotoPrintSettings();
        photo.setSubServiceType(PhotoPrintSettings.SubServiceType.PhotoLPrint);
        photo.setPhotoSize(PhotoPrintSettings.PhotoSizeType.LSize);
        settings.updatePhotoPrintSettings(photo);
        String dir = settings.getPrintTargetSaveDirectory() + "camera/";
        // AppDriver.write returns the bytes it wrote, 30_000 and 12_345 of them, which the tests
        // later compare with the files the machine received.
        List<byte[]> bytes = Arrays.asList(AppDriver.write(new File(dir, "a.jpg"), 30_000), AppDriver.write(new File(dir, "b.jpg"), 12_345));
        ArrayList<JukouDocument> originals = new ArrayList<>(Arrays.asList(
                new JukouDocument(new File(dir, "a.jpg")), new JukouDocument(new File(dir, "b.jpg"))));
        ArrayList<PhotoPrintOptions> options = new ArrayList<>();
        ArrayList<EditDocumentInfo> infos = new ArrayList<>();
        for (JukouDocument original : originals) {
            PhotoPrintOptions o = new PhotoPrintOptions();
            // 2 sheets for each photo, which the machine later receives as copies 2.
            o.setSheets(2);
            options.add(o);
            infos.add(new EditDocumentInfo(original));
        }
        List<ArrayList<JukouDocument>> sendFiles = new ArrayList<>();
        // Runs on the AsyncTask thread pool. onFailed adds nothing, so a failure leaves sendFiles
        // empty and the wait below times out after 30 seconds.
        new CreateImagePhotoPrintListTask(originals, options, AppDriver.context().getResources(),
                new CreateImagePhotoPrintListTask.CreatedImageTaskEventListener() {
                    @Override
                    public void onSuccess(ArrayList<JukouDocument> documents) {
                        sendFiles.add(documents);
                    }

                    @Override
                    public void onFailed() {
                    }
                }).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        Host.waitFor(() -> !sendFiles.isEmpty());
        // Saves with the task's created documents as the files to send, next to the originals and
        // their edit infos.
        assertTrue(new SavedPrintInfo().saveSelectPhotoInfo(options, originals, infos, sendFiles.get(0)));
        // A short pause after saving, like the other save helpers.
        Thread.sleep(5);
        return bytes;
    }

    /** As JukouImportedFileListFragment's gotoMakeQrCode does for files printed as they are. */
    private static List<byte[]> saveAsIsPlainPrint() throws Exception {
        AppSettings settings = AppBean.getAppSettings();
        settings.setServiceType(ServiceType.PLAIN_PAPER_PRINT);
        // NotSettingPrint is the subtype read back in the test as the as-is plain print.
        settings.setPlainPaperPrintSubServiceType(PlainPaperPrintSettings.SubServiceType.NotSettingPrint);
        File memo = new File(settings.getPrintTargetSaveDirectory(), "memo.pdf");
        File map = new File(settings.getPrintTargetSaveDirectory(), "map.jpg");
        List<byte[]> bytes = Arrays.asList(AppDriver.write(memo, 21_000), AppDriver.write(map, 9_876));
        // No print options are saved, only the two documents; this is why the job has no presets.
        assertTrue(new SavedPrintInfo().saveSelectInfo(
                new ArrayList<>(List.of(new JukouDocument(memo), new JukouDocument(map)))));
        return bytes;
    }

    /** As PlainPaperPrintSettingFragment does. */
    private static byte[] savePlainPrint() throws Exception {
        AppSettings settings = AppBean.getAppSettings();
        settings.setServiceType(ServiceType.PLAIN_PAPER_PRINT);
        settings.setPlainPaperPrintSubServiceType(PlainPaperPrintSettings.SubServiceType.NormalPrint);
        PlainPaperPrintSettings plain = new PlainPaperPrintSettings();
        plain.setSubServiceType(PlainPaperPrintSettings.SubServiceType.NormalPrint);
        settings.updatePlainPaperPrintSettings(plain);
        File file = new File(settings.getPrintTargetSaveDirectory(), "letter.pdf");
        byte[] bytes = AppDriver.write(file, 25_000);
        PlainPrintOptions options = new PlainPrintOptions();
        // These options become the presets the first test checks: BW, A3, long-edge duplex,
        // booklet off, 3 copies.
        options.setColorMode("BW");
        options.setPaperSize("A3");
        options.setDuplex(PlainPrintOptions.Duplex.DUPLEX_LONG_EDGE.getName());
        options.setBooklet(PlainPrintOptions.Booklet.OFF.getName());
        options.setSheets(3);
        options.setPrintAll(true);
        // One options entry for one document, with null as the second argument.
        assertTrue(new SavedPrintInfo().savePlainPaperInfo(new ArrayList<>(List.of(options)), null,
                new ArrayList<>(List.of(new JukouDocument(file)))));
        Thread.sleep(5);
        return bytes;
    }

    /** As PostcardPrintSettingFragment does. */
    private static byte[] savePostcardPrint() throws Exception {
        AppSettings settings = AppBean.getAppSettings();
        settings.setServiceType(ServiceType.POSTCARD_PRINT);
        settings.setPostCardPrintSubServiceType(PostCardPrintSettings.SubServiceType.NormalPrint);
        PostCardPrintSettings postcard = new PostCardPrintSettings();
        postcard.setSubServiceType(PostCardPrintSettings.SubServiceType.NormalPrint);
        settings.updatePostcardPrintSettings(postcard);
        File file = new File(settings.getPrintTargetSaveDirectory(), "card.png");
        byte[] bytes = AppDriver.write(file, 4_000);
        PostcardPrintOptions options = new PostcardPrintOptions();
        // 4 sheets become copies 4, and EQUIPPED becomes postcardType "Equipped" in the presets.
        options.setSheets(4);
        options.setColorMode("Color");
        options.setPrintPage(1);
        options.setPostcardType(PostCardPrintSettings.PostcardType.EQUIPPED.toString());
        // One options entry and one document, with null for the last two arguments.
        assertTrue(new SavedPrintInfo().savePostcardInfo(new ArrayList<>(List.of(options)),
                new ArrayList<>(List.of(new JukouDocument(file))), null, null));
        Thread.sleep(5);
        return bytes;
    }
}
