package videodownloader.free.social.all.video.downloader.app.Utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import videodownloader.free.social.all.video.downloader.app.R;

/**
 * Shared helpers of every screen: regexes, file kinds and sizes, clipboard, gallery, players,
 * sharing and the start notification.
 */
public class allinone {

    static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "webm", "mkv", "mov", "avi", "flv", "m4v", "wmv", "mpg", "mpeg", "ts");
    static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "oga", "flac", "amr", "opus");
    static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    /** The first group of the first match of regex in text, or "" when nothing matches. */
    public static String getRegexBack(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() && m.group(1) != null ? m.group(1) : "";
    }

    /** The first group of every match of regex in text, each address once, in page order. */
    public static ArrayList<String> getRegexBackArray(String text, String regex) {
        ArrayList<String> found = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            if (m.group(1) != null && !found.contains(m.group(1)))
                found.add(m.group(1));
        }
        return found;
    }

    /** Undoes the escapes pages put in addresses (JSON "\/", "\u0026", HTML entities). */
    public static String xmlCharacterConverter(String text) {
        return text.replace("\\/", "/").replace("\\u002F", "/").replace("\\u002f", "/")
                .replace("\\u0026", "&").replace("&quot;", "\"").replace("&#34;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }

    static String extension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static boolean isVideo(String path) {
        return VIDEO.contains(extension(path));
    }

    public static boolean isAudio(String path) {
        return AUDIO.contains(extension(path));
    }

    public static boolean isImage(String path) {
        return IMAGE.contains(extension(path));
    }

    public static boolean isPDF(String path) {
        return extension(path).equals("pdf");
    }

    /** True when the address itself names a video file (a stream list such as .m3u8 is not one). */
    public static boolean isRealVideo(String url) {
        return VIDEO.contains(webtools.getExtensionFromUrl(url).replace(".", "").toLowerCase(Locale.ROOT));
    }

    public static String getRandomName() {
        return "video_" + (100000 + new Random().nextInt(900000));
    }

    /** A size in bytes as "512 B", "1.5 KB", "2.00 MB" or "1.20 GB". */
    public static String getFileSize(long size) {
        if (size < 1024) return size + " B";
        if (size < 1024L * 1024) return String.format(Locale.US, "%.1f KB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2f MB", size / (1024.0 * 1024));
        return String.format(Locale.US, "%.2f GB", size / (1024.0 * 1024 * 1024));
    }

    /** The part of total that progress percent stands for, over total: "2.50 MB / 10.00 MB". */
    public static String getBytesDownloaded(int progress, long total) {
        return getFileSize(total * progress / 100) + " / " + getFileSize(total);
    }

    public static void CopyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", text));
    }

    public static String pasteText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0)
            return clipboard.getPrimaryClip().getItemAt(0).coerceToText(context).toString();
        return "";
    }

    /** Moves (or, with deleteSource false, copies) file into the folder dir. */
    public static void moveFile(File file, File dir, boolean deleteSource) throws IOException {
        if (!dir.exists() && !dir.mkdirs())
            throw new IOException("cannot create " + dir);
        File target = new File(dir, file.getName());
        if (target.exists())
            throw new IOException(target + " exists");
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
        }
        if (deleteSource && !file.delete())
            throw new IOException("cannot delete " + file);
    }

    public static void addTogallery(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void removeFromGallery(File file, Context context) {
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    static String mimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(path));
        if (type != null) return type;
        return isVideo(path) ? "video/*" : isAudio(path) ? "audio/*" : isImage(path) ? "image/*" : isPDF(path) ? "application/pdf" : "*/*";
    }

    static Uri fileUri(String path, Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    static void start(Context context, Intent intent) {
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens a saved file in the app the system picks for its kind. */
    public static void mPlayer(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri(path, context), mimeType(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    /** Plays an address in an outside video player. */
    public static void mPlayerStream(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        start(context, intent);
    }

    public static void mediaShare(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(path));
        intent.putExtra(Intent.EXTRA_STREAM, fileUri(path, context));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, null));
    }

    /** Posts a notification that opens the screen cls. */
    public static void notifications(String title, String text, int icon, Context context, Class<?> cls) {
        String channel = "downloads";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(channel,
                    context.getString(R.string.browser_notification_channel),
                    NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, cls),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        manager.notify(1, new NotificationCompat.Builder(context, channel)
                .setSmallIcon(icon).setContentTitle(title).setContentText(text)
                .setContentIntent(open).setAutoCancel(true).build());
    }
}
