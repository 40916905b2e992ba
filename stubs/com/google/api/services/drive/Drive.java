// Stand-in for the Drive v2 client: its resources all work on the in-process Store.
package com.google.api.services.drive;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.model.ChangeList;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Store;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Drive {
    Drive() {
    }

    public Files files() {
        return new Files();
    }

    public Changes changes() {
        return new Changes();
    }

    public About about() {
        return new About();
    }

    /** Request factory for download URLs. */
    public HttpRequestFactory getRequestFactory() {
        return new HttpRequestFactory();
    }

    /** Transport, JSON factory and credential are accepted as is. */
    public static class Builder {
        public Builder(HttpTransport transport, GsonFactory jsonFactory,
                GoogleAccountCredential credential) {
        }

        public Builder setApplicationName(String applicationName) {
            // Ignores the name; the real builder stores it.
            return this;
        }

        public Drive build() {
            return new Drive();
        }
    }

    /** The Files resource: an in-process store, see Store. */
    public class Files {
        Files() {
        }

        public List list() {
            return new List();
        }

        public DriveRequest<File> get(String id) {
            return new DriveRequest<>(() -> Store.get(id));
        }

        /** Insert request, metadata only. */
        public DriveRequest<File> insert(File file) {
            return new DriveRequest<>(() -> Store.insert(file, null));
        }

        /** Insert request with content. */
        public DriveRequest<File> insert(File file, ByteArrayContent content) throws IOException {
            // Reads the content now, when the request is built; the real client reads it during
            // the upload on execute.
            byte[] bytes = bytes(content);
            return new DriveRequest<>(() -> Store.insert(file, bytes));
        }

        public DriveRequest<Void> delete(String id) {
            return new DriveRequest<>(() -> {
                Store.delete(id);
                return null;
            });
        }

        /** Update request, metadata only. */
        public DriveRequest<File> update(String id, File file) {
            return new DriveRequest<>(() -> Store.update(id, file, null));
        }

        /** Update request with metadata and content. */
        public DriveRequest<File> update(String id, File file, ByteArrayContent content) throws IOException {
            // Content is read when the request is built, as in insert.
            byte[] bytes = bytes(content);
            return new DriveRequest<>(() -> Store.update(id, file, bytes));
        }

        /** The files list request: query and page token, served by Store. */
        public class List {
            private String query;
            private String pageToken;

            List() {
            }

            public List setQ(String q) {
                query = q;
                return this;
            }

            public List setPageToken(String token) {
                pageToken = token;
                return this;
            }

            public String getPageToken() {
                return pageToken;
            }

            public FileList execute() throws IOException {
                return Store.list(query, pageToken);
            }
        }
    }

    public class Changes {
        Changes() {
        }

        public List list() {
            return new List();
        }

        /** The changes list request: start change id and page token, served by Store. */
        public class List {
            private long start;
            private String pageToken;

            List() {
            }

            public List setStartChangeId(Long startChangeId) {
                // Unboxes, so null throws NullPointerException; the real request treats null as
                // unset.
                start = startChangeId;
                return this;
            }

            public List setPageToken(String token) {
                pageToken = token;
                return this;
            }

            public String getPageToken() {
                return pageToken;
            }

            public ChangeList execute() throws IOException {
                return Store.changes(start, pageToken);
            }
        }
    }

    public class About {
        About() {
        }

        public Get get() {
            return new Get();
        }

        /** The about get request: reports the Store's largest change id. */
        public class Get {
            Get() {
            }

            /** Sets the fields selector; every field is returned anyway. */
            public Get setFields(String fields) {
                return this;
            }

            public com.google.api.services.drive.model.About execute() {
                return Store.about();
            }
        }
    }

    private static byte[] bytes(ByteArrayContent content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        content.writeTo(out);
        return out.toByteArray();
    }
}
