/*
 * Posts GraphQL queries over HTTP and passes each object of the answer to the readers attached to
 * the query tree. execute and executePaged go to run, which posts the rendered query and walks the
 * answer: walkChildren picks the JSON for each child node, and process creates a GraphQlReader
 * chained to its parent, runs the node's selection and queues a PendingPage for every connection
 * whose pageInfo reports another page. run then empties that queue page by page while the tracker
 * allows it, either posting the whole query again with one cursor or posting a node(id) query, and
 * the answers are processed the same way, so they can queue further pages. post performs the HTTP
 * exchange and reduces the answer to its data object or an exception.
 */
package norterex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A GraphQL endpoint (POST {"query": ...} with a bearer token): renders a built query with QueryBlock,
 * hands each node of the answer to the query's readers and follows the pages of its connections.
 */
public class GraphQlConnection {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.github");

  @NotNull private final String endpoint;
  /**
   * When null, requests go out without an Authorization header.
   */
  @Nullable private final String token;
  @NotNull private final CloneProtocol cloneProtocol;
  @NotNull private final ClientFactory factory;

  public GraphQlConnection(@NotNull String endpoint, @Nullable String token, @NotNull CloneProtocol cloneProtocol, @NotNull ClientFactory factory) {
    this.endpoint = endpoint;
    this.token = token;
    this.cloneProtocol = cloneProtocol;
    this.factory = factory;
  }

  @NotNull
  public CloneProtocol getCloneProtocol() {
    return cloneProtocol;
  }

  @NotNull
  public String getEndpoint() {
    return endpoint;
  }

  // runs the query and reads every page of its connections
  public void execute(@NotNull QueryResult query) {
    // Each call gets a fresh tracker, so its page limit applies to this query only.
    executePaged(query, PageTracker.create(null));
  }

  /**
   * Runs the query; a connection with more pages is asked again (the root field with the whole query,
   * a nested one through node(id)) until the tracker's page limit; an HTTP error status is a
   * LicenseException, an answer with errors a GitHubApiException.
   */
  public void executePaged(@NotNull QueryResult query, @NotNull PageTracker tracker) {
    // The checked exceptions of run leave this method unchanged, without being wrapped.
    try {
      run(query, tracker);
    }
    catch (IOException | LicenseException e) {
      // the callers declare or catch these (IOException, LicenseException) although this method cannot
      throw GraphQlConnection.<RuntimeException>rethrow(e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <E extends Throwable> E rethrow(Throwable e) throws E {
    // The cast to the type parameter is unchecked and has no effect at run time, so the original
    // exception object is thrown while the compiler treats it as the unchecked type chosen by the
    // caller.
    throw (E)e;
  }

  private void run(@NotNull QueryResult query, @NotNull PageTracker tracker) throws IOException, LicenseException {
    // Used as a FIFO queue (remove(0)), so pages are fetched in the order their connections were
    // found.
    final List<PendingPage> pending = new ArrayList<>();
    final JSONObject data = post(render(query, Collections.emptyMap()));
    // The root reader has no parent, so it ends every field search that climbs the reader chain.
    final GraphQlReader root = new GraphQlReader(query, data, null);
    // Only the query's children are walked here; the query's own selection is not run and its own
    // pagination is never queued.
    walkChildren(query, data, root, pending, query);
    while (!pending.isEmpty()) {
      final PendingPage page = pending.remove(0);
      // The tracker is asked before each further request; once it refuses, every page still queued
      // is dropped.
      if (!tracker.nextPage()) {
        return;
      }
      if (page.root) {
        // The whole query is sent again with a cursor for this one connection only; from that
        // answer only the connection's own field is processed, so the other fields are not read
        // twice.
        final JSONObject next = post(render(query, Collections.singletonMap(page.node, page.cursor)));
        final Object value = next.get(page.node.getSource().getName());
        if (value instanceof JSONObject) {
          process(page.node, (JSONObject)value, page.parent, pending, query, next);
        }
      }
      else {
        // Taken from the JSON object that held the connection, which is why each PendingPage keeps
        // that object.
        final String id = (String)page.parentJson.get("id");
        // The value from getCursor() of the pagination serves here as the type name of the inline
        // fragment.
        final String typeName = page.node.getPagination().getCursor();
        final QueryBlock block = toBlock(page.node, Collections.singletonMap(page.node, page.cursor));
        final QueryBlock fragment = new QueryBlock(new Operation(typeName, "... on", false, null), null, null,
          Collections.emptyList(), Collections.singletonList(block), null);
        final QueryBlock node = new QueryBlock(new Operation("node", null, false, JSONObject.class), null,
          "id: \"" + JSONObject.escape(id) + "\"", Collections.emptyList(), Collections.singletonList(fragment), null);
        final QueryBlock rootBlock = new QueryBlock(new Operation("query", null, false, JSONObject.class), null, null,
          Collections.emptyList(), Collections.singletonList(node), null);
        // The nested blocks form query > node(id: "...") > ... on <type> > the connection with its
        // cursor, so the server answers only that one connection.
        final JSONObject next = post(rootBlock.toQueryString());
        final Object nodeJson = next.get("node");
        // The new page is read from data.node.<connection name>; a missing node or field means
        // this page adds nothing.
        final Object value = nodeJson instanceof JSONObject ? ((JSONObject)nodeJson).get(page.node.getSource().getName()) : null;
        if (value instanceof JSONObject) {
          process(page.node, (JSONObject)value, page.parent, pending, query, (JSONObject)nodeJson);
        }
      }
    }
  }

  @NotNull
  static String render(@NotNull QueryResult query, @NotNull Map<QueryResult, String> cursors) {
    return toBlock(query, cursors).toQueryString();
  }

  private static QueryBlock toBlock(QueryResult node, Map<QueryResult, String> cursors) {
    final List<Field> fields = new ArrayList<>(node.getFields());
    // the type of each element decides which fragment's readers run
    if (node.getChildren().stream().anyMatch(c -> c.getSource().keyword != null && hasReaders(c))) {
      fields.add(new Field("__typename"));
    }
    final List<QueryBlock> children = new ArrayList<>();
    for (QueryResult child : node.getChildren()) {
      children.add(toBlock(child, cursors));
    }
    String filter = node.getFilter();
    // Surrounding parentheses are removed, so "(first: 10)" becomes "first: 10"; a filter without
    // both of them is passed on as written.
    if (filter != null && filter.startsWith("(") && filter.endsWith(")")) {
      filter = filter.substring(1, filter.length() - 1);
    }
    return new QueryBlock(node.getSource(), node.getPagination(), filter, fields, children,
      node.getPagination() != null ? cursors.get(node) : null);
  }

  private static boolean hasReaders(QueryResult node) {
    // True when this node or any node below it has a selection to consume.
    if (node.getNodeSelection() != null) {
      return true;
    }
    return node.getChildren().stream().anyMatch(GraphQlConnection::hasReaders);
  }

  private void walkChildren(QueryResult node, JSONObject json, GraphQlReader reader, List<PendingPage> pending, QueryResult root) {
    for (QueryResult child : node.getChildren()) {
      if (child.getSource().keyword != null) {
        final Object typeName = json.get("__typename");
        // A fragment is skipped only when the answer names its type, the fragment has readers, and
        // the two names differ; without __typename every fragment is processed.
        if (typeName != null && hasReaders(child) && !typeName.equals(child.getSource().getName())) {
          continue;
        }
        // A fragment reads from the same JSON object as its enclosing node.
        process(child, json, reader, pending, root, json);
        continue;
      }
      final Object value = json.get(child.getSource().getName());
      // An array is processed once for each object element, and elements of other kinds are
      // ignored; a single object is processed once, and a null or missing value is not processed
      // at all.
      if (value instanceof JSONArray) {
        for (Object element : (JSONArray)value) {
          if (element instanceof JSONObject) {
            process(child, (JSONObject)element, reader, pending, root, json);
          }
        }
      }
      else if (value instanceof JSONObject) {
        process(child, (JSONObject)value, reader, pending, root, json);
      }
    }
  }

  // a selection read on demand (readObject, readList) is left to its reader
  private void process(QueryResult node, JSONObject json, GraphQlReader parent, List<PendingPage> pending, QueryResult root, JSONObject parentJson) {
    if (node.getPageInfo() != null) {
      return;
    }
    // Chained to the parent reader, so fields that are not selected on this node are looked up in
    // the enclosing nodes.
    final GraphQlReader reader = new GraphQlReader(node, json, parent);
    if (node.getNodeSelection() != null) {
      // The selection runs before the children are walked, so an enclosing node's reader always
      // runs before those of its nested nodes.
      node.getNodeSelection().consume(reader);
    }
    walkChildren(node, json, reader, pending, root);
    if (node.getPagination() != null) {
      final Object pageInfo = json.get("pageInfo");
      if (pageInfo instanceof JSONObject && Boolean.TRUE.equals(((JSONObject)pageInfo).get("hasNextPage"))) {
        // Only a direct child of the query can be fetched again through the whole query; deeper
        // connections are fetched through node(id).
        final boolean atRoot = root.getChildren().contains(node);
        pending.add(new PendingPage(node, (String)((JSONObject)pageInfo).get("endCursor"), parent, parentJson, atRoot));
      }
    }
  }

  @NotNull
  private JSONObject post(@NotNull String query) throws IOException, LicenseException {
    // The log entry holds the endpoint and the query text but not the token.
    LOG.debug("GraphQL request to " + endpoint + ":\n" + query);
    final HttpURLConnection connection = factory.open(endpoint);
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/json");
    connection.setRequestProperty("Accept", "application/json");
    if (token != null) {
      connection.setRequestProperty("Authorization", "bearer " + token);
    }
    final Map<String, Object> body = new HashMap<>();
    body.put("query", query);
    // The body is the JSON object {"query": ...} in UTF-8; the stream is closed before the
    // response code is read.
    try (OutputStream out = connection.getOutputStream()) {
      out.write(JSONObject.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }
    final int status = connection.getResponseCode();
    // Every status from 400 up is reported with its number, and the response body is not read.
    if (status >= 400) {
      throw new LicenseException(status, "GitHub answered " + status + " for " + endpoint);
    }
    final Object answer;
    try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
      answer = new JSONParser().parse(reader);
    }
    catch (ParseException e) {
      throw new IOException("GitHub sent no JSON", e);
    }
    if (!(answer instanceof JSONObject)) {
      throw new IOException("GitHub sent no JSON object");
    }
    // When the errors array is present and not empty, only its first message is reported and any
    // partial data is discarded.
    final Object errors = ((JSONObject)answer).get("errors");
    if (errors instanceof JSONArray && !((JSONArray)errors).isEmpty()) {
      final Object first = ((JSONArray)errors).get(0);
      throw new GitHubApiException(first instanceof JSONObject ? String.valueOf(((JSONObject)first).get("message")) : String.valueOf(first));
    }
    final Object data = ((JSONObject)answer).get("data");
    // Anything other than an object under "data", including a missing key, is treated as an I/O
    // failure.
    if (!(data instanceof JSONObject)) {
      throw new IOException("GitHub sent no data");
    }
    return (JSONObject)data;
  }

  // a connection with more pages: its node, the cursor to continue after, where it was read
  private static final class PendingPage {
    final QueryResult node;
    final String cursor;
    final GraphQlReader parent;
    final JSONObject parentJson;
    final boolean root;

    PendingPage(QueryResult node, String cursor, GraphQlReader parent, JSONObject parentJson, boolean root) {
      this.node = node;
      this.cursor = cursor;
      this.parent = parent;
      this.parentJson = parentJson;
      this.root = root;
    }
  }
}
