/*
 * Stand-in for the company's OData back end and for the Bing Maps REST service, which cannot be
 * had here. A small HTTP server on 127.0.0.1 (port chosen by the OS) written from the app's calls
 * (data/SafetyManagerAPI, helpers/locationserviceproviders/BingServiceProvider). It keeps the
 * entities it is given (a JSON data file: entity set name -> array of entities, "$files": stored
 * file name -> text or {"base64": ...}) and those the app posts, patches and deletes, and answers
 * each call from what it holds. The app reaches it through the pref_server_address and
 * pref_bing_address preferences. Run it on its own: java stubs.backend.BackendServer data.json
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final Pattern ODATA_PATH = Pattern.compile("(\\w+)(?:\\(([^)]*)\\))?(?:/(?:\\w+\\.)*(\\w+)\\(\\))?/?");

    private final ObjectMapper json = new ObjectMapper();
    private final Map<String, List<ObjectNode>> sets = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long lastTag;
    private HttpServer http;

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Part {
        final Map<String, String> headers = new HashMap<>();
        byte[] data;
    }

    /** Starts a stand-in on 127.0.0.1 with a port chosen by the OS, holding the given data (JSON text, may be null). */
    public static BackendServer start(String data) throws IOException {
        BackendServer server = new BackendServer();
        if (data != null)
            server.load(data);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: BackendServer <data.json>");
            System.exit(2);
        }
        BackendServer server = start(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        System.out.println("Serving on " + server.url() + " (server and Bing address); Ctrl-C stops it");
    }

    /** The address to put into pref_server_address and pref_bing_address. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Listens again after stop(), on the port it had, with what it holds (a test's network outage ends). */
    public void restart() throws IOException {
        http = HttpServer.create(http.getAddress(), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Adds the entity sets and "$files" of a data document to what the stand-in holds. */
    public synchronized void load(String data) throws IOException {
        JsonNode root = json.readTree(data);
        for (Iterator<Map.Entry<String, JsonNode>> it = root.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = it.next();
            if (entry.getKey().equals("$files")) {
                entry.getValue().fields().forEachRemaining(f -> files.put(f.getKey(), f.getValue().isTextual()
                        ? f.getValue().asText().getBytes(StandardCharsets.UTF_8)
                        : Base64.getDecoder().decode(f.getValue().path("base64").asText())));
                continue;
            }
            for (JsonNode entity : entry.getValue()) {
                ObjectNode copy = ((ObjectNode) entity).deepCopy();
                if (!copy.has("@odata.etag"))
                    copy.put("@odata.etag", nextTag());
                set(entry.getKey()).add(copy);
            }
        }
    }

    /** A copy of the entities held in a set, e.g. to see what the app saved. */
    public synchronized ArrayNode entities(String set) {
        ArrayNode copy = json.createArrayNode();
        set(set).forEach(e -> copy.add(e.deepCopy()));
        return copy;
    }

    /** A stored file (given in the data or uploaded by the app), or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod();
            String lower = path.toLowerCase(Locale.ROOT);
            if (lower.startsWith("rest/v1/"))
                reply = bing(lower.substring(8).split("/"), path, query);
            else if (lower.startsWith("odata/"))
                reply = odata(method, path.substring(6), query, exchange.getRequestHeaders(), body);
            else if (lower.startsWith("api/"))
                reply = api(method, path.substring(4).split("/"), query, exchange.getRequestHeaders(), body);
            else
                reply = error(404, "No route " + path);
        } catch (IllegalArgumentException e) {
            reply = error(400, String.valueOf(e.getMessage()));
        } catch (Exception e) {
            reply = error(500, e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    // ---- OData entity sets, keys and bound functions -----------------------------------------

    private Reply odata(String method, String path, Map<String, String> query, Headers headers, byte[] body) throws IOException {
        Matcher m = ODATA_PATH.matcher(path);
        if (!m.matches())
            return error(404, "No route odata/" + path);
        String setName = m.group(1), key = m.group(2), function = m.group(3);
        if (key != null && key.startsWith("'"))
            key = key.substring(1, key.length() - 1);
        ObjectNode entity = key == null ? null : find(setName, key);
        if (key != null && entity == null)
            return error(404, setName + "(" + key + ") not found");
        if (function != null)
            return function(function, setName, entity, query, headers, body);

        switch (method) {
            case "GET":
                if (entity != null)
                    return ok(shape(setName, entity, query));
                int[] count = new int[1];
                List<ObjectNode> page = ODataQuery.apply(set(setName), query, count);
                ObjectNode list = json.createObjectNode().put("@odata.context", url() + "/odata/$metadata#" + setName);
                if ("true".equalsIgnoreCase(query.get("$count")))
                    list.put("@odata.count", count[0]);
                ArrayNode value = list.putArray("value");
                for (ObjectNode e : page)
                    value.add(shape(setName, e, query));
                return ok(list);
            case "POST":
                return new Reply(201, JSON_TYPE, json.writeValueAsBytes(create(setName, incoming(body))));
            case "PATCH":
            case "PUT":
                if (entity == null)
                    return error(405, method + " needs a key");
                if (method.equals("PUT"))
                    entity.retain("Id");
                merge(entity, body);
                return new Reply(204, JSON_TYPE, new byte[0]);
            case "DELETE":
                if (entity == null)
                    return error(405, "DELETE needs a key");
                set(setName).remove(entity);
                return new Reply(204, JSON_TYPE, new byte[0]);
            default:
                return error(405, method + " not served");
        }
    }

    private Reply function(String name, String setName, ObjectNode entity, Map<String, String> query, Headers headers, byte[] body) throws IOException {
        switch (setName + "/" + name) {
            case "Assignments/SetItemToFormCompletion": {
                // Links the assignment to the form completion by the completion's UniqueID
                if (entity == null)
                    return error(404, "No assignment given");
                entity.set("ItemID", json.readTree(body).path("formCompletion").path("UniqueID"));
                entity.put("@odata.etag", nextTag());
                return ok(entity);
            }
            case "Assignments/GetAssignmentsOnFormCompletion": {
                String unique = json.readTree(body).path("formCompletion").path("UniqueID").asText(null);
                ObjectNode list = json.createObjectNode();
                ArrayNode value = list.putArray("value");
                set("Assignments").stream().filter(a -> unique != null && unique.equalsIgnoreCase(a.path("ItemID").asText())).forEach(value::add);
                return ok(list);
            }
            case "Assignments/GetAssignedItem": {
                // The linked completion (by ItemID) and the blank form (by CompanyFormId)
                if (entity == null)
                    return error(404, "No assignment given");
                ObjectNode item = json.createObjectNode();
                String expand = query.getOrDefault("$expand", "FormCompletion,Template");
                if (expand.contains("FormCompletion"))
                    item.set("FormCompletion", orNull(first("FormCompletions", e -> e.path("UniqueID").asText().equalsIgnoreCase(entity.path("ItemID").asText("\0")))));
                if (expand.contains("Template"))
                    item.set("Template", orNull(find("CompanyForms", entity.path("CompanyFormId").asText())));
                return ok(item);
            }
            case "Users/GetAutoPopulateFields": {
                // The user's field defaults for the team the request filters on (none: TeamId null)
                if (entity == null)
                    return error(404, "No user given");
                String team = headers.getFirst("X-Norrador-TeamFilter");
                ObjectNode fields = first("AutoPopulateFields", e -> e.path("UserId").asText().equals(entity.path("Id").asText())
                        && (team == null ? e.path("TeamId").isNull() || e.path("TeamId").isMissingNode() : e.path("TeamId").asText().equals(team)));
                return ok(fields == null ? json.createObjectNode() : fields.path("Fields"));
            }
            default:
                return error(404, "No function " + setName + "/" + name);
        }
    }

    /** $select and $expand on one entity; an expanded set holds the entities whose <Singular>Id is this one's Id. */
    private ObjectNode shape(String setName, ObjectNode entity, Map<String, String> query) {
        ObjectNode out = entity.deepCopy();
        if (query.containsKey("$select")) {
            List<String> keep = new ArrayList<>(List.of(query.get("$select").split("\\s*,\\s*")));
            keep.add("@odata.etag");
            out.retain(keep);
        }
        if (query.containsKey("$expand")) {
            String foreignKey = (setName.endsWith("ies") ? setName.substring(0, setName.length() - 3) + "y"
                    : setName.replaceFirst("s$", "")) + "Id";
            for (Map.Entry<String, Map<String, String>> nav : ODataQuery.expandItems(query.get("$expand")).entrySet()) {
                List<ObjectNode> related = new ArrayList<>();
                for (ObjectNode e : set(nav.getKey()))
                    if (e.path(foreignKey).asText().equals(entity.path("Id").asText()))
                        related.add(e);
                int[] count = new int[1];
                ArrayNode value = out.putArray(nav.getKey());
                for (ObjectNode e : ODataQuery.apply(related, nav.getValue(), count))
                    value.add(shape(nav.getKey(), e, nav.getValue()));
                if ("true".equalsIgnoreCase(nav.getValue().get("$count")))
                    out.put(nav.getKey() + "@odata.count", count[0]);
            }
        }
        return out;
    }

    // ---- api/... routes ---------------------------------------------------------------------

    private Reply api(String method, String[] s, Map<String, String> query, Headers headers, byte[] body) throws IOException {
        String route = (s[0] + "/" + (s.length > 1 ? s[1] : "")).toLowerCase(Locale.ROOT);
        String user = claims(headers).path("user_id").asText(null);
        switch (route) {
            case "companymessageapi/getlatestmessage": {
                ObjectNode latest = null;
                for (ObjectNode msg : set("CompanyMessages"))
                    if (latest == null || ODataQuery.compare(ODataQuery.value(msg.path("lastModifiedOn")), ODataQuery.value(latest.path("lastModifiedOn"))) > 0)
                        latest = msg;
                return latest == null ? error(404, "No company message") : ok(latest);
            }
            case "downloadapi/getcompletedform":
                return download(name(find("FormCompletions", s[4]), "URL"));
            case "downloadapi/getformtemplate":
                return download(name(find("CompanyForms", s[4]), "URL"));
            case "downloadapi/getfile": {
                ObjectNode entry = find("Files", s[4]);
                String folder = entry == null ? "" : entry.path("Folder").asText("");
                String fileName = name(entry, "Filename");
                return download(fileName == null || folder.isEmpty() ? fileName : folder.replaceFirst("/$", "") + "/" + fileName);
            }
            case "downloadapi/getcameraevent":
                return download(name(find("CameraEvents", s[5]), "Filename"));
            case "downloadapi/getsignature":
                return download("signatures/" + s[4]);
            case "downloadapi/getuserfile":
            case "downloadapi/getserverfile":
                return download(s[5]);
            case "uploadapi/": {
                // FileUploadTask: one part per file, stored under its path (filename*) or name
                ArrayNode stored = json.createArrayNode();
                for (Part part : parts(headers, body)) {
                    String name = fileName(part);
                    files.put(name, part.data);
                    stored.add(name);
                }
                return ok(stored);
            }
            case "formcompletionapi/addcompletedform": {
                // The form's PDF was uploaded first under the name its URL gives
                ObjectNode form = incoming(body);
                byte[] pdf = files.get(form.path("URL").asText());
                if (pdf == null)
                    return error(400, "No uploaded file named by URL " + form.path("URL").asText());
                String now = now();
                if (!form.hasNonNull("UniqueID"))
                    form.put("UniqueID", UUID.randomUUID().toString());
                if (user != null)
                    form.put("UploadedByUserId", Integer.parseInt(user));
                form.put("Filesize", pdf.length).put("UploadedOn", now).put("LastModifiedDate", now);
                if (!form.hasNonNull("CreatedOnDate"))
                    form.put("CreatedOnDate", now);
                return new Reply(201, JSON_TYPE, json.writeValueAsBytes(create("FormCompletions", form)));
            }
            case "formcompletionapi/processformcompletion": {
                ObjectNode form = find("FormCompletions", s[2]);
                if (form == null)
                    return error(404, "No form completion " + s[2]);
                byte[] pdf = files.get(form.path("URL").asText());
                if (pdf != null)
                    form.put("Filesize", pdf.length);
                form.put("LastModifiedDate", now()).put("@odata.etag", nextTag());
                return ok(form);
            }
            case "formcompletionapi/addattachment":
            case "formcompletionapi/removeattachment":
            case "formcompletionapi/updateattachment":
                return pdfAttachments(route.substring(18), s[2], headers, body);
            case "journeymanagementapi/journeyemployeelist":
                return ok(entities("JourneyEmployees"));
            case "learningmanagementsystemapi/getcourseurl": {
                // Only for a user enrolled in the course; the course holds its CourseURL
                ObjectNode enrolled = first("LMSCourseUsers", e -> e.path("UserId").asText().equals(s[2])
                        && e.path("LMSUserId").asText().equals(s[3]) && e.path("LMSCourseId").asText().equals(s[4]));
                ObjectNode course = first("LMSCourses", e -> e.path("LMSCourseId").asText().equals(s[4]));
                if (enrolled == null || course == null || !course.hasNonNull("CourseURL"))
                    return error(404, "No course " + s[4] + " for LMS user " + s[3]);
                return ok(course.get("CourseURL"));
            }
            case "trackingapi/recordposition":
            case "trackingapi/recordpositions": {
                JsonNode positions = json.readTree(body);
                for (JsonNode position : positions.isArray() ? positions : json.createArrayNode().add(positions))
                    create("TrackingData", ((ObjectNode) position).deepCopy());
                return new Reply(200, JSON_TYPE, new byte[0]);
            }
            default:
                return route.startsWith("v2/") ? v2(method, s, query, user, body, headers) : error(404, "No route api/" + String.join("/", s));
        }
    }

    private Reply v2(String method, String[] s, Map<String, String> query, String user, byte[] body, Headers headers) throws IOException {
        switch (s[1].toLowerCase(Locale.ROOT)) {
            case "assignmentdetails":
                return ok(json.valueToTree(ODataQuery.apply(set("Assignments"), query, new int[1])));
            case "allassignedtodirectly":
            case "allassignedby": {
                if (user == null)
                    return error(401, "No signed-in user");
                String field = s[1].equalsIgnoreCase("allassignedby") ? "AssignedByUserId" : "AssignedToUserId";
                ArrayNode list = json.createArrayNode();
                set("Assignments").stream().filter(a -> a.path(field).asText().equals(user)).forEach(list::add);
                return ok(list);
            }
            case "createassignment": {
                ObjectNode assignment = incoming(body);
                if (!assignment.hasNonNull("UniqueID"))
                    assignment.put("UniqueID", UUID.randomUUID().toString());
                if (!assignment.hasNonNull("AssignedOn"))
                    assignment.put("AssignedOn", now());
                if (!assignment.hasNonNull("AssignedByUserId") && user != null)
                    assignment.put("AssignedByUserId", Integer.parseInt(user));
                // A posted FormID links the assignment to that completion (by its UniqueID, as ItemID)
                ObjectNode completion = find("FormCompletions", assignment.path("FormID").asText());
                if (completion != null)
                    assignment.set("ItemID", completion.path("UniqueID"));
                return ok(create("Assignments", assignment));
            }
            case "updateassignment": {
                ObjectNode assignment = find("Assignments", s[2]);
                if (assignment == null)
                    return error(404, "No assignment " + s[2]);
                merge(assignment, body);
                return ok(assignment);
            }
            case "completeassignment": {
                // An assignment already completed is a bad request, which the app takes as done
                ObjectNode assignment = find("Assignments", s[2]);
                if (assignment == null)
                    return error(404, "No assignment " + s[2]);
                if (assignment.hasNonNull("CompletedOn"))
                    return error(400, "Assignment " + s[2] + " is already completed");
                if (user == null)
                    return error(401, "No signed-in user");
                assignment.put("CompletedOn", now()).put("CompletedByUserId", Integer.parseInt(user)).put("@odata.etag", nextTag());
                return ok(assignment);
            }
            case "companyforms": {
                // A dynamic form: its template from DynamicForms, its CompanyForm from CompanyForms
                ObjectNode dynamic = find("DynamicForms", s[3]);
                ObjectNode form = find("CompanyForms", s[3]);
                if (dynamic == null && form == null)
                    return error(404, "No dynamic form " + s[3]);
                ObjectNode response = dynamic == null ? json.createObjectNode() : dynamic.deepCopy();
                response.remove(List.of("Id", "@odata.etag"));
                if (!response.has("CompanyForm"))
                    response.set("CompanyForm", orNull(form));
                return ok(response);
            }
            case "formcompletion":
                return dynamicCompletion(method, s, user, body, headers);
            default:
                return error(404, "No route api/" + String.join("/", s));
        }
    }

    /** api/v2/formcompletion: dynamic form completions (FormData) and their attachments. */
    private Reply dynamicCompletion(String method, String[] s, String user, byte[] body, Headers headers) throws IOException {
        if (s.length == 2) {
            JsonNode sent = json.readTree(body);
            String now = now();
            ObjectNode form;
            if (method.equals("POST")) {
                form = json.createObjectNode().put("UniqueID", UUID.randomUUID().toString()).put("CreatedOnDate", now).put("Date", now);
                form.set("CompanyFormId", sent.path("CompanyFormId"));
                if (user != null)
                    form.put("CompletedByUserId", Integer.parseInt(user)).put("OwnedByUserId", Integer.parseInt(user));
                if (claims(headers).hasNonNull("company_id"))
                    form.put("CompanyId", claims(headers).path("company_id").asInt());
                create("FormCompletions", form);
            } else if ((form = find("FormCompletions", sent.path("FormCompletionId").asText())) == null) {
                return error(404, "No form completion " + sent.path("FormCompletionId").asText());
            }
            form.set("FormData", sent.path("FormData"));
            form.put("LastModifiedDate", now).put("@odata.etag", nextTag());
            return ok(form);
        }
        ObjectNode form = find("FormCompletions", s[2]);
        if (form == null)
            return error(404, "No form completion " + s[2]);
        if (s.length == 3) {
            // The completion with its DynamicForms entry's template parts, as the app reads them
            ObjectNode dynamic = find("DynamicForms", form.path("CompanyFormId").asText());
            ObjectNode full = form.deepCopy();
            if (dynamic != null) {
                full.set("Form", dynamic.get("Template"));
                full.set("FormOptions", dynamic.get("TemplateOptions"));
                full.set("StateTransitions", dynamic.get("StateTransitions"));
            }
            return ok(full);
        }
        String formId = form.path("Id").asText();
        if (s.length == 4 && method.equals("POST")) {
            for (Part part : parts(headers, body)) {
                String name = fileName(part), guid = UUID.randomUUID().toString();
                int dot = name.lastIndexOf('.');
                files.put("attachments/" + formId + "/" + guid, part.data);
                set("DynamicFormAttachments").add(json.createObjectNode().put("Id", guid).put("FormCompletionId", form.path("Id").asInt())
                        .put("Name", dot > 0 ? name.substring(0, dot) : name).put("Extension", dot > 0 ? name.substring(dot) : "")
                        .put("Mimetype", part.headers.getOrDefault("content-type", "application/octet-stream"))
                        .put("Size", part.data.length).put("UploadedOn", now()));
            }
        } else if (s.length == 5) {
            ObjectNode attachment = first("DynamicFormAttachments", a -> a.path("FormCompletionId").asText().equals(formId) && a.path("Id").asText().equals(s[4]));
            if (attachment == null)
                return error(404, "No attachment " + s[4]);
            byte[] data = files.get("attachments/" + formId + "/" + s[4]);
            if (method.equals("GET"))
                return data == null ? error(404, "No file for attachment " + s[4]) : new Reply(200, attachment.path("Mimetype").asText("application/octet-stream"), data);
            set("DynamicFormAttachments").remove(attachment);
            files.remove("attachments/" + formId + "/" + s[4]);
        }
        ObjectNode dto = json.createObjectNode();
        ArrayNode list = dto.putArray("Attachments");
        set("DynamicFormAttachments").stream().filter(a -> a.path("FormCompletionId").asText().equals(formId)).forEach(list::add);
        return ok(dto);
    }

    /** api/FormCompletionAPI Add/Remove/UpdateAttachment: a PDF form's attachments, by file name. */
    private Reply pdfAttachments(String action, String formId, Headers headers, byte[] body) throws IOException {
        if (find("FormCompletions", formId) == null)
            return error(404, "No form completion " + formId);
        List<ObjectNode> held = set("FormCompletionAttachments");
        int changed = 0;
        if (action.equals("addattachment")) {
            for (Part part : parts(headers, body)) {
                String name = fileName(part);
                files.put("form-attachments/" + formId + "/" + name, part.data);
                held.removeIf(a -> a.path("FormCompletionId").asText().equals(formId) && a.path("Filename").asText().equals(name));
                create("FormCompletionAttachments", json.createObjectNode().put("FormCompletionId", Integer.parseInt(formId)).put("Filename", name)
                        .put("Description", part.headers.getOrDefault("description", "")).put("Size", part.data.length));
                changed++;
            }
        } else {
            for (JsonNode change : json.readTree(body)) {
                String name = (action.equals("removeattachment") ? change : change.path("From")).path("Filename").asText();
                ObjectNode attachment = first("FormCompletionAttachments", a -> a.path("FormCompletionId").asText().equals(formId) && a.path("Filename").asText().equals(name));
                if (attachment == null)
                    continue;
                byte[] data = files.remove("form-attachments/" + formId + "/" + name);
                if (action.equals("removeattachment")) {
                    held.remove(attachment);
                } else {
                    String to = change.path("To").path("Filename").asText(name);
                    attachment.put("Filename", to).put("Description", change.path("To").path("Description").asText("")).put("@odata.etag", nextTag());
                    if (data != null)
                        files.put("form-attachments/" + formId + "/" + to, data);
                }
                changed++;
            }
        }
        return changed == 0 ? error(404, "No attachment of form " + formId + " matched") : new Reply(200, JSON_TYPE, new byte[0]);
    }

    // ---- Bing Maps REST: Locations and Routes from the BingLocations and BingRoutes sets -----

    private Reply bing(String[] s, String path, Map<String, String> query) throws IOException {
        List<JsonNode> resources = new ArrayList<>();
        // Unlike the Bing Maps Routes service, no route is computed here. Only held BingRoutes
        // entries are returned, and each must match the wp.0 and wp.1 texts exactly apart from
        // case and the query's outer spaces. So waypoints written any other way, such as
        // coordinates for a held address, give an empty resource list.
        if (s[0].equals("routes")) {
            // A held route whose waypoints are the asked ones, by the travel mode when one is asked
            String mode = s.length > 1 ? path.substring(path.lastIndexOf('/') + 1) : "";
            for (ObjectNode route : set("BingRoutes"))
                if (route.path("wp.0").asText().equalsIgnoreCase(query.getOrDefault("wp.0", "").trim())
                        && route.path("wp.1").asText().equalsIgnoreCase(query.getOrDefault("wp.1", "").trim())
                        && (mode.isEmpty() || route.path("travelMode").asText().equalsIgnoreCase(mode)))
                    resources.add(route.deepCopy().without(List.of("wp.0", "wp.1", "@odata.etag")));
        } else if (s[0].equals("locations") && s.length == 1) {
            // Unlike Bing Maps geocoding, a query matches only held BingLocations whose
            // formattedAddress contains the query text, ignoring case. A blank or missing q
            // matches nothing rather than failing.
            String q = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            for (ObjectNode location : set("BingLocations"))
                if (!q.isEmpty() && location.path("address").path("formattedAddress").asText().toLowerCase(Locale.ROOT).contains(q))
                    resources.add(location.deepCopy().without("@odata.etag"));
        } else if (s[0].equals("locations")) {
            // Reverse geocoding: the held location nearest to the point
            String[] point = s[1].split(",");
            double lat = Double.parseDouble(point[0]), lon = Double.parseDouble(point[1]);
            ObjectNode nearest = null;
            double best = Double.MAX_VALUE;
            for (ObjectNode location : set("BingLocations")) {
                JsonNode c = location.path("point").path("coordinates");
                // Each longitude difference is scaled by the cosine of the asked latitude before
                // squaring. For example, at latitude 60 the cosine is 0.5, so one degree east
                // counts as 0.5. The nearest held location is returned however far away it is,
                // where Bing Maps would resolve the point itself.
                double dLat = c.path(0).asDouble() - lat, dLon = (c.path(1).asDouble() - lon) * Math.cos(Math.toRadians(lat));
                double distance = dLat * dLat + dLon * dLon;
                if (distance < best) {
                    best = distance;
                    nearest = location;
                }
            }
            if (nearest != null)
                resources.add(nearest.deepCopy().without("@odata.etag"));
        } else {
            return error(404, "No route " + path);
        }
        // The status and authenticationResultCode are fixed, and the key parameter is never read,
        // so any key or none passes. The Bing Maps REST service instead rejects a request that
        // lacks a valid key.
        ObjectNode response = json.createObjectNode().put("statusCode", 200).put("statusDescription", "OK").put("authenticationResultCode", "ValidCredentials");
        ObjectNode resourceSet = response.putArray("resourceSets").addObject().put("estimatedTotal", resources.size());
        resourceSet.putArray("resources").addAll(resources);
        return ok(response);
    }

    // ---- helpers ----------------------------------------------------------------------------

    private List<ObjectNode> set(String name) {
        return sets.computeIfAbsent(name, n -> new ArrayList<>());
    }

    private ObjectNode find(String setName, String key) {
        return first(setName, e -> e.path("Id").asText().equals(key));
    }

    private ObjectNode first(String setName, Predicate<ObjectNode> test) {
        for (ObjectNode e : set(setName))
            if (test.test(e))
                return e;
        return null;
    }

    /** Adds an entity: a missing or 0 Id gets the next free one, and every entity a new tag. */
    private ObjectNode create(String setName, ObjectNode entity) {
        if (entity.path("Id").asLong(0) == 0 && !entity.path("Id").isTextual()) {
            long max = 0;
            for (ObjectNode e : set(setName))
                max = Math.max(max, e.path("Id").asLong(0));
            entity.put("Id", max + 1);
        }
        entity.put("@odata.etag", nextTag());
        set(setName).add(entity);
        return entity;
    }

    /** A body to store: its tag is the server's to give, and child collections are saved by their own calls. */
    private ObjectNode incoming(byte[] body) throws IOException {
        ObjectNode entity = (ObjectNode) json.readTree(body);
        entity.remove("@odata.etag");
        List<String> children = new ArrayList<>();
        entity.fields().forEachRemaining(f -> { if (f.getValue().isArray() && f.getValue().size() > 0 && f.getValue().get(0).isObject()) children.add(f.getKey()); });
        entity.remove(children);
        return entity;
    }

    /** Sets the body's fields (all but Id) on a held entity, which gets a new tag. */
    private void merge(ObjectNode entity, byte[] body) throws IOException {
        incoming(body).fields().forEachRemaining(f -> { if (!f.getKey().equals("Id")) entity.set(f.getKey(), f.getValue()); });
        entity.put("@odata.etag", nextTag());
    }

    private String nextTag() {
        return "W/\"" + (++lastTag) + "\"";
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    private static String name(ObjectNode entity, String field) {
        return entity == null ? null : entity.path(field).asText(null);
    }

    private JsonNode orNull(JsonNode node) {
        return node == null ? NullNode.getInstance() : node;
    }

    /** The claims of the Bearer token (a JWT: user_id, company_id, user_name), unverified. */
    private JsonNode claims(Headers headers) {
        String auth = headers.getFirst("Authorization");
        String[] parts = auth == null || !auth.startsWith("Bearer ") ? new String[0] : auth.substring(7).split("\\.");
        try {
            return parts.length > 1 ? json.readTree(Base64.getUrlDecoder().decode(parts[1])) : MissingNode.getInstance();
        } catch (IOException | IllegalArgumentException e) {
            return MissingNode.getInstance();
        }
    }

    /** name=value pairs of a query string or form body, decoded; null reads as none. */
    static Map<String, String> form(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty())
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return params;
    }

    private Reply download(String name) {
        byte[] data = name == null ? null : files.get(name);
        if (data == null)
            return error(404, "No file " + name);
        String type = URLConnection.guessContentTypeFromName(name);
        try {
            if (type == null)
                type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
        } catch (IOException e) {
            type = null;
        }
        return new Reply(200, type == null ? "application/octet-stream" : type, data);
    }

    /** multipart/* bodies: each part's headers (names in lower case) and bytes. */
    private static List<Part> parts(Headers headers, byte[] body) {
        String type = String.valueOf(headers.getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find())
            throw new IllegalArgumentException("Not a multipart body: " + type);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        List<Part> parts = new ArrayList<>();
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int start = text.indexOf("\r\n", at) + 2, next = text.indexOf("\r\n" + delimiter, start);
            int split = text.indexOf("\r\n\r\n", start);
            Part part = new Part();
            for (String line : text.substring(start, split).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0)
                    part.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            part.data = text.substring(split + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            parts.add(part);
            at = next + 2;
        }
        return parts;
    }

    /** The part's file name: filename*=utf-8''<path> when given, else filename. */
    private static String fileName(Part part) {
        String disposition = part.headers.getOrDefault("content-disposition", "");
        Matcher extended = Pattern.compile("filename\\*=(?i:utf-8)''([^;]+)").matcher(disposition);
        if (extended.find())
            return URLDecoder.decode(extended.group(1).trim(), StandardCharsets.UTF_8);
        Matcher plain = Pattern.compile("filename=(\"([^\"]*)\"|[^;]+)").matcher(disposition);
        if (!plain.find())
            throw new IllegalArgumentException("A part without a file name");
        return plain.group(2) != null ? plain.group(2) : plain.group(1).trim();
    }

    private Reply ok(Object body) throws IOException {
        return new Reply(200, JSON_TYPE, json.writeValueAsBytes(body));
    }

    private Reply error(int status, String message) {
        ObjectNode error = json.createObjectNode();
        error.putObject("error").put("message", message);
        return new Reply(status, JSON_TYPE, error.toString().getBytes(StandardCharsets.UTF_8));
    }
}
