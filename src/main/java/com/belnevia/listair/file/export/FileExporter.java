/*
 * Saves text as a UTF-8 file in an export directory on device storage, then asks the media scanner
 * to index it. The constructor picks and creates the directory through resolveStorageFile, and
 * buildExportText joins a list of Base entries into one string for writeFile. writeFile stores the
 * full path in exportedPath before calling connect, because onMediaScannerConnected scans that
 * path and onScanCompleted then disconnects.
 */
package com.belnevia.listair.file.export;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.belnevia.listair.model.Base;
import com.belnevia.listair.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class FileExporter implements MediaScannerConnection.MediaScannerConnectionClient {
	private String exportedPath = null;
	private MediaScannerConnection scanner;
	private Context context;
	private File exportDir;

	public FileExporter(Context ctx){
		context = ctx;
		scanner = new MediaScannerConnection(context, this);

		exportDir = resolveStorageFile(ctx, "Listair/export/");
		if(!exportDir.exists()){
			exportDir.mkdirs();
		}
	}

	// ストレージ状態のチェック
	public File resolveStorageFile(Context ctx, String path){
		File directory;

		// Primary external storage is used when it is mounted or not removable. Otherwise the path
		// from findExternalStorage is used, falling back to the app cache directory when that path
		// cannot be both read and written.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()){
			directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + path);
		}else{
			String actualDirectory = findExternalStorage();
			File externalSD = new File(actualDirectory);
			if(!externalSD.canWrite() || !externalSD.canRead()){
				String internalSDCard = ctx.getCacheDir().getAbsolutePath();
				directory = new File(internalSDCard + File.separator + path);
			}else{
				directory = new File(actualDirectory + File.separator + path);
			}
		}
		return directory;
	}

	// 外部ストレージ
	public String findExternalStorage()
	{
		String ret = "";
		// The first variable that is set wins. Only when neither alternative is set is an existing
		// ext_sd folder under the main storage path preferred.
		if(((ret = System.getenv("EXTERNAL_ALT_STORAGE")) != null)){
			return ret;
		}else if(((ret = System.getenv("EXTERNAL_STORAGE2")) != null)){
			return ret;
		}else{
			if((ret = System.getenv("EXTERNAL_STORAGE")) == null){
				ret = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			File externalSD = new File(ret + "/ext_sd");
			if(externalSD.exists()) ret = externalSD.getPath();
		}
		return ret;
	}

	// ファイルの中身のテキストを作成
	public String buildExportText(List termArr){
		StringBuilder termData = new StringBuilder();

		// Element 0 is never written. The flag is true only when the next element has depth 0, and
		// it is false for the last element. With four entries, index 1 checks index 2, index 2
		// checks index 3, and index 3 gets false.
		for(int i = 1; i < termArr.size(); i++){
			if(i < termArr.size()-1) {
				Base next = (Base) termArr.get(i + 1);
				if (next.depth == 0) {
					// 次の項目が第一階層の場合
					termData.append(Utils.buildQuotedText((Base) termArr.get(i), true));
				}else{
					// 次の項目が第二階層の場合
					termData.append(Utils.buildQuotedText((Base) termArr.get(i), false));
				}
			}else{
				// リストの最後のアイテム
				termData.append(Utils.buildQuotedText((Base) termArr.get(i), false));
			}
		}
		return termData.toString();
	}

	// ファイル作成
	public void writeFile(String fileName, String termData){

		exportedPath = exportDir.getAbsolutePath() + File.separator + fileName;
		// The stream is closed also when a write fails.
		try (FileOutputStream fos = new FileOutputStream(exportedPath, false)) {
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write(termData);//ファイルに書き込み
			bw.flush();
			bw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// export以下に配置したファイルをメディア検索対象とする
		scanner.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		scanner.scanFile(exportedPath, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		scanner.disconnect();
	}
}
