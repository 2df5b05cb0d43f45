/*
 * Each node's children are QueryResult values too, so one root holds a whole query as a tree.
 * Every field is final and set once by the constructor, and the lists are kept as passed in.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A built query node: the operation, its arguments, fields, child nodes and the consumers of its
 * result nodes.
 */
public final class QueryResult {
  @NotNull
  private final Operation source;
  /**
   * Null when the node takes no paging arguments.
   */
  @Nullable
  private final PageArgs pagination;
  @Nullable
  private final String filter;
  @NotNull
  private final List<Field> fields;
  @NotNull
  private final List<QueryResult> children;
  /**
   * Null when the node reads no page information.
   */
  @Nullable
  private final PageSelector pageInfo;
  /**
   * Receives the nodes this query node returns; null when nothing consumes them.
   */
  @Nullable
  private final DataConsumer nodeSelection;

  public QueryResult(@NotNull Operation source, @Nullable PageArgs pagination, @Nullable String filter, @NotNull List<Field> fields,
                     @NotNull List<QueryResult> children, @Nullable PageSelector pageInfo, @Nullable DataConsumer nodeSelection) {
    this.source = source;
    this.pagination = pagination;
    this.filter = filter;
    this.fields = fields;
    this.children = children;
    this.pageInfo = pageInfo;
    this.nodeSelection = nodeSelection;
  }

  // the parts the connection renders and reads the answer with
  @NotNull Operation getSource() { return source; }
  @Nullable PageArgs getPagination() { return pagination; }
  @Nullable String getFilter() { return filter; }
  @NotNull List<Field> getFields() { return fields; }
  @NotNull List<QueryResult> getChildren() { return children; }
  @Nullable PageSelector getPageInfo() { return pageInfo; }
  @Nullable DataConsumer getNodeSelection() { return nodeSelection; }
}
