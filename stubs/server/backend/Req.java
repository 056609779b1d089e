// Part of the backend stand-in (stubs/server): one request as the stand-in received it.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final String method;
    public final String path;
    /** Query parameters, form fields and the text parts of a multipart body. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The file parts of a multipart body. */
    public final List<Upload> files = new ArrayList<>();
    /** The account the token belongs to, on routes that need one. */
    public JsonObject user;

    Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    public String param(String key) {
        return params.get(key);
    }

    public boolean has(String key) {
        String value = params.get(key);
        return value != null && !value.isEmpty();
    }

    public int intParam(String key, int fallback) {
        try {
            return has(key) ? Integer.parseInt(param(key).trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The names of the uploaded files sent under the field. */
    public List<String> fileNames(String field) {
        List<String> names = new ArrayList<>();
        for (Upload file : files) {
            if (field == null || field.equals(file.field)) {
                names.add(file.name);
            }
        }
        return names;
    }

    /** One file part: its field name, file name and content. */
    public static final class Upload {
        final String field;
        final String name;
        final byte[] content;

        Upload(String field, String name, byte[] content) {
            this.field = field;
            this.name = name;
            this.content = content;
        }
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.size());
    }
}
