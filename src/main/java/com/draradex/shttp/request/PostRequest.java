/*
 * Builds a POST from the shared parameters and any added files. With no files, every parameter
 * becomes a URL-encoded form field. Once a file is added, the body switches to a multipart form:
 * the parameters come first as text parts, then each file follows as its own part, wrapped to
 * report progress when a callback was given. The body is built only when the request is turned
 * into an Observable, so parameters and files may be added in any order before that.
 */
package com.draradex.shttp.request;

import com.draradex.shttp.callback.progress.ProgressCallback;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST request: a form body, or a multipart body once files are added.
 */
public class PostRequest extends HttpRequest<PostRequest> {

    /**
     * Files are kept in the order they were added. A key may repeat, giving one part per file
     * under the same name.
     */
    private final List<FilePart> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    /**
     * Adds a file part named key; progress hears how much of it has been sent.
     */
    public PostRequest params(String key, File file, ProgressCallback progress) {
        files.add(new FilePart(key, file, progress));
        return this;
    }

    /**
     * Adds one file part named key per file; progress hears how much of each has been sent.
     */
    public PostRequest uploadFiles(String key, List<File> files, ProgressCallback progress) {
        for (File file : files) {
            params(key, file, progress);
        }
        return this;
    }

    @Override
    protected Request.Builder buildRequest(HttpUrl url) {
        RequestBody body;
        // The files list alone decides the body type; the parameters are sent either way, only
        // encoded differently.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
            }
            for (FilePart part : files) {
                // The content type is guessed from the file name, for example photo.jpg gives
                // image/jpeg. An unknown extension falls back to application/octet-stream.
                String contentType = URLConnection.guessContentTypeFromName(part.file.getName());
                RequestBody fileBody = RequestBody.create(
                        MediaType.parse(contentType != null ? contentType : "application/octet-stream"), part.file);
                // The part carries the file's own name as its filename. Without a progress
                // callback, the plain file body is sent unwrapped.
                multipart.addFormDataPart(part.key, part.file.getName(),
                        part.progress != null ? new ProgressRequestBody(fileBody, part.progress) : fileBody);
            }
            body = multipart.build();
        }
        return new Request.Builder().url(url).post(body);
    }

    private static final class FilePart {
        final String key;
        final File file;
        final ProgressCallback progress;

        FilePart(String key, File file, ProgressCallback progress) {
            this.key = key;
            this.file = file;
            this.progress = progress;
        }
    }
}
