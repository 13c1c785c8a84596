// Stand-in for the crash-report collector that org.zallenix.app.CrashCatchHandler posts to (the
// report URL given to initBugReport): a plain HTTP server on 127.0.0.1 that takes each posted JSON
// crash report, keeps it and answers 200; a body that is not a JSON object is refused (500).
// Callers start it on port 0 and hand its address() to initBugReport.
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashCollector extends StubServer {
    private final List<JsonObject> reports = new ArrayList<JsonObject>();

    @Override
    protected String answer(String path, Map<String, String> form, String body) throws Exception {
        JsonObject report = GSON.fromJson(body, JsonObject.class);
        if (report == null || !report.has("name")) {
            throw new IllegalArgumentException("not a crash report: " + body);
        }
        int received;
        synchronized (reports) {
            reports.add(report);
            received = reports.size();
        }
        System.out.println("CrashCollector got " + report.get("name").getAsString() + ": " + report.get("message"));
        return "{\"received\":" + received + "}";
    }

    /** The report URL to hand to CrashCatchHandler.initBugReport. */
    public String address() {
        return website() + "/crash";
    }

    /** The reports received so far, oldest first. */
    public List<JsonObject> reports() {
        synchronized (reports) {
            return new ArrayList<JsonObject>(reports);
        }
    }

    public static void main(String[] args) throws IOException {
        serve(new CrashCollector(), args, "http://127.0.0.1:4400");
    }
}
