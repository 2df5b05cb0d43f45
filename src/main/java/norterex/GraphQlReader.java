/*
 * Implements DataReader over one object of a GraphQL answer, bound to the query node that produced
 * it and linked to the reader of the enclosing node. Scalar reads go through find: lookup searches
 * this node's fields, its fragments and plain object sub-selections, and the search then climbs to
 * the parent readers, throwing at the top of the chain. Object and list reads first find the JSON
 * for the requested selection through locateAll, which matches it against each node's page info
 * and walks up the same reader chain. The selection is then consumed with new readers whose parent
 * is the reader where it was found.
 */
package norterex;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Reads the values of one answer node: a field is looked up in the node, its fragments and plain
 * sub-objects, else in the enclosing nodes' readers.
 */
final class GraphQlReader implements DataReader {
  /**
   * Marks a field as not selected on this node, which is distinct from a selected field whose JSON
   * value is null.
   */
  private static final Object ABSENT = new Object();

  private final QueryResult node;
  @Nullable private final JSONObject json;
  @Nullable private final GraphQlReader parent;

  GraphQlReader(@NotNull QueryResult node, @Nullable JSONObject json, @Nullable GraphQlReader parent) {
    this.node = node;
    this.json = json;
    this.parent = parent;
  }

  @Nullable
  private Object find(Field field) {
    final Object value = lookup(node, json, field);
    if (value != ABSENT) {
      return value;
    }
    if (parent == null) {
      // Reached only after every enclosing reader has failed to find the field.
      throw new IllegalStateException("Field '" + field.getName() + "' is not selected");
    }
    return parent.find(field);
  }

  private static Object lookup(QueryResult node, @Nullable JSONObject json, Field field) {
    for (Field f : node.getFields()) {
      // Fields are matched by identity, so only the same Field instance given to the query
      // matches; a field with an equal name on another node does not.
      if (f == field) {
        // A selected field whose object is missing yields null instead of ABSENT, so the search
        // ends here and does not climb to the parents.
        return json != null ? json.get(field.getName()) : null;
      }
    }
    for (QueryResult child : node.getChildren()) {
      final Object value;
      if (child.getSource().keyword != null) {
        value = lookup(child, json, field);
      }
      else if (child.getSource().getResultClass() == JSONObject.class && child.getPageInfo() == null && child.getNodeSelection() == null) {
        final Object sub = json != null ? json.get(child.getSource().getName()) : null;
        value = lookup(child, sub instanceof JSONObject ? (JSONObject)sub : null, field);
      }
      else {
        continue;
      }
      if (value != ABSENT) {
        return value;
      }
    }
    return ABSENT;
  }

  // the node whose selection is sel and its value, or ABSENT
  private static Object[] locate(QueryResult node, @Nullable Object json, Object selection) {
    // The selection is matched by identity against the node's page info.
    if (node.getPageInfo() == selection) {
      return new Object[]{node, json};
    }
    // A value that is not an object, such as an array, cannot contain the selection, so the search
    // does not go below it.
    if (!(json == null || json instanceof JSONObject)) {
      return null;
    }
    for (QueryResult child : node.getChildren()) {
      final Object[] found;
      if (child.getSource().keyword != null) {
        found = locate(child, json, selection);
      }
      else if (child.getNodeSelection() == null) {
        found = locate(child, json != null ? ((JSONObject)json).get(child.getSource().getName()) : null, selection);
      }
      else {
        continue;
      }
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private Object[] locateAll(Object selection) {
    // Searches from this reader upwards; the reader where the selection is found becomes the
    // parent of the readers made for it.
    for (GraphQlReader reader = this; reader != null; reader = reader.parent) {
      for (QueryResult child : reader.node.getChildren()) {
        final Object value = child.getSource().keyword != null ? reader.json
          : reader.json != null ? reader.json.get(child.getSource().getName()) : null;
        final Object[] found = locate(child, value, selection);
        if (found != null) {
          return new Object[]{found[0], found[1], reader};
        }
      }
    }
    throw new IllegalStateException("Selection is not part of the query");
  }

  @Override
  public String readString(Field field) {
    return (String)Preconditions.notNull(find(field));
  }

  @Nullable
  @Override
  public String readNullableString(Field field) {
    final Object value = find(field);
    // Any non-null value is turned into text, so a number 42 is read as "42".
    return value != null ? String.valueOf(value) : null;
  }

  @Override
  public boolean readBoolean(Field field) {
    // Only a JSON true reads as true; null and other values read as false, while a field selected
    // nowhere still throws in find.
    return Boolean.TRUE.equals(find(field));
  }

  @Override
  public long readLong(Field field) {
    return ((Number)Preconditions.notNull(find(field))).longValue();
  }

  @Nullable
  @Override
  public Long readNullableLong(Field field) {
    final Object value = find(field);
    // A value that is not a number, such as a string, reads as null instead of failing.
    return value instanceof Number ? ((Number)value).longValue() : null;
  }

  @Override
  public Date readDate(Field field) {
    // The value must be an ISO-8601 instant in UTC as accepted by Instant.parse; other formats
    // throw.
    return Date.from(Instant.parse((String)Preconditions.notNull(find(field))));
  }

  @NotNull
  @Override
  public Object readObject(Selectable selection) {
    return Preconditions.notNull(readNullableObject(selection));
  }

  @Nullable
  @Override
  public Object readNullableObject(Selectable selection) {
    final Object[] found = locateAll(selection);
    // A null or non-object value returns null without calling the consumer.
    if (!(found[1] instanceof JSONObject)) {
      return null;
    }
    final MappedConsumer consumer = (MappedConsumer)selection;
    consumer.consume(new GraphQlReader((QueryResult)found[0], (JSONObject)found[1], (GraphQlReader)found[2]));
    return consumer.mappedValue;
  }

  @NotNull
  @Override
  public List readList(ListBuilder listBuilder) {
    final Object[] found = locateAll(listBuilder);
    final ListSelection selection = (ListSelection)listBuilder;
    selection.consume(null);
    // Objects in an array are consumed one by one with their own readers; a value that is not an
    // array consumes no element, and non-object elements are skipped.
    if (found[1] instanceof JSONArray) {
      for (Object element : (JSONArray)found[1]) {
        if (element instanceof JSONObject) {
          selection.consume(new GraphQlReader((QueryResult)found[0], (JSONObject)element, (GraphQlReader)found[2]));
        }
      }
    }
    // A copy is returned, so later changes to the selection's items do not reach the caller.
    return new ArrayList<>(selection.items);
  }

  @NotNull
  @Override
  public Set readSet(ListBuilder listBuilder) {
    // Keeps the order of first appearance and drops elements that are equal to one already added.
    return new LinkedHashSet<>(readList(listBuilder));
  }
}
