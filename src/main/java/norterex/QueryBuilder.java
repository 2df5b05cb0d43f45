package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Builds a tree of query nodes. Each instance wraps one Operation and keeps its selected fields,
 * child builders, optional arguments, and pagination or per-node handlers. Methods that add
 * objects, arrays, type fragments or paged connections return the new child, so calls can nest.
 * build climbs to the root and converts the whole tree, depth first, into QueryResult objects.
 * Preconditions checks guard the arguments and the page and node handler slots so each can be set
 * only once per scope.
 */
public class QueryBuilder
{

	public static QueryBuilder root(String name)
	{
		Operation root = new Operation(name, null, false, JSONObject.class);
		return new QueryBuilder(root, null);
	}

	private final Operation source;
	@Nullable
	private final QueryBuilder parent;
	/**
	 * Children keep insertion order, which is the order toResult converts them in.
	 */
	private final List children = new ArrayList();
	private final List fields;
	@Nullable
	private FieldFactory fieldFactory;
	@Nullable
	private NodeFactory nodeFactory;
	@Nullable
	private PageSelector pageInfo;
	@Nullable
	private DataConsumer nodeSelection;
	@Nullable
	private ArgumentsBuilder arguments;
	@Nullable
	private PageArgs pagination;

	private QueryBuilder(Operation source, @Nullable QueryBuilder parent)
	{
		this.fields = new ArrayList();
		this.source = source;
		this.parent = parent;
	}

	public Field field(@NotNull String name)
	{
		// Asking for an existing name returns the same Field, so repeated calls never add
		// duplicates.
		Field field = this.findField(name);
		if (field != null)
		{
			return field;
		} else
		{
			field = new Field(name);
			this.fields.add(field);
			return field;
		}
	}

	public QueryBuilder object(@NotNull String name)
	{
		return this.addChild(name, false, JSONObject.class);
	}

	public QueryBuilder object(@NotNull String name, boolean isNullable)
	{
		return this.addChild(name, isNullable, JSONObject.class);
	}

	// a sub-object that is always present
	public QueryBuilder child(@NotNull String name)
	{
		return this.object(name);
	}

	public QueryBuilder select(@NotNull String name)
	{
		return this.object(name);
	}

	// a sub-object, null in the answer when nullable
	public QueryBuilder select(@NotNull String name, boolean isNullable)
	{
		return this.object(name, isNullable);
	}

	public QueryBuilder onType(@NotNull String typeName)
	{
		// Type fragments get the "... on" prefix and no result class, and are added as children
		// like any sub-object.
		QueryBuilder child = new QueryBuilder(new Operation(typeName, "... on", false, (Class) null), this);
		this.children.add(child);
		return child;
	}

	public QueryBuilder array(@NotNull String name)
	{
		return this.addChild(name, false, JSONArray.class);
	}

	public Selectable paginate(@NotNull FieldFactory pageFactory)
	{
		// Fails if this scope already has a field factory or page handler, for example from an
		// earlier paginate or because it is a connectionOf list.
		Preconditions.checkState(this.fieldFactory == null);
		Preconditions.checkState(this.pageInfo == null);
		this.fieldFactory = pageFactory;
		// The same consumer is stored as this scope's page handler and handed back to the caller
		// as a Selectable.
		MappedConsumer consumer = new MappedConsumer(pageFactory.create(this));
		this.pageInfo = consumer;
		return consumer;
	}

	public ListBuilder connectionOf(@NotNull String listName, boolean filterable, @NotNull FieldFactory fieldFactory)
	{
		// The new list node, not this scope, receives the field factory and page handler. Only
		// this scope's argument slot is touched here.
		QueryBuilder listBuilder = this.addChild(listName, false, JSONArray.class);
		listBuilder.fieldFactory = fieldFactory;
		ListSelection consumer = new ListSelection(fieldFactory.create(listBuilder));
		listBuilder.pageInfo = consumer;
		if (filterable)
		{
			// A filterable connection claims this scope's arguments, so arguments and
			// inputArguments will fail on it afterwards. It starts with first set to 100.
			Preconditions.checkState(this.arguments == null);
			this.arguments = new ArgumentsBuilder();
			this.arguments.put("first", 100);
		}

		return consumer;
	}

	public QueryBuilder nodesWithPaging(@NotNull String objectName, @Nullable Integer maxPageSize, @Nullable String hasNextField, @Nullable Consumer<ArgumentsBuilder> argumentBuilder)
	{

		// The two null tests must agree. A root scope must pass no hasNextField and a nested scope
		// must pass one; for example, a null parent with hasNextField "x" fails.
		Preconditions.checkState(this.parent == null == (hasNextField == null));
		// A nested scope must already select an id field before paging is added.
		Preconditions.checkState(this.parent == null || this.findField("id") != null);
		QueryBuilder objBuilder = this.addChild(objectName, false, JSONObject.class);
		objBuilder.pagination = new PageArgs(maxPageSize, hasNextField);
		// Pagination and its page-info selection go on the intermediate object. The caller gets
		// back that object's "nodes" array for per-node fields.
		objBuilder.pagination.readPageInfo(objBuilder);
		if (argumentBuilder != null)
		{
			objBuilder.arguments(argumentBuilder);
		}

		return objBuilder.addChild("nodes", false, JSONArray.class);
	}

	public void nodesOf(@NotNull String objectName, @Nullable Integer maxPageSize, @NotNull String hasNextField, @NotNull NodeFactory nodeFactory)
	{
		// Unlike nodesWithPaging, this demands an id field even at the root.
		Preconditions.checkState(this.findField("id") != null);
		QueryBuilder objBuilder = this.addChild(objectName, false, JSONObject.class);
		objBuilder.pagination = new PageArgs(maxPageSize, hasNextField);
		objBuilder.pagination.readPageInfo(objBuilder);
		QueryBuilder listBuilder = objBuilder.addChild("nodes", false, JSONArray.class);
		// The consumer is created against the "nodes" builder so the factory can add its
		// selections there, and the factory is kept beside it.
		listBuilder.nodeSelection = nodeFactory.create(listBuilder);
		listBuilder.nodeFactory = nodeFactory;
	}

	public QueryBuilder nodeSelector(@NotNull NodeFactory nodeFactory)
	{
		// Fails if this scope already carries any field factory, node factory or page handler, so
		// a scope holds only one kind of handler.
		Preconditions.checkState(this.fieldFactory == null);
		Preconditions.checkState(this.nodeFactory == null);
		Preconditions.checkState(this.pageInfo == null);
		this.nodeFactory = nodeFactory;
		this.nodeSelection = nodeFactory.create(this);
		return this;
	}

	public QueryBuilder mapped(@NotNull FieldFactory fieldFactory, @NotNull Sink sink)
	{
		// Adapts a FieldFactory into a NodeFactory: each node element passes through the field
		// function and the result goes to the sink.
		return this.nodeSelector((builder) ->
		{
			FieldFunction function = fieldFactory.create(builder);
			return (element) ->
			{
				sink.accept(function.apply(element));
			};
		});
	}

	public QueryBuilder arguments(Consumer<ArgumentsBuilder> builder)
	{
		// Arguments can be set once per scope, a slot shared with inputArguments and filterable
		// connections.
		Preconditions.checkState(this.arguments == null);
		this.arguments = new ArgumentsBuilder();
		builder.accept(this.arguments);
		return this;
	}

	public QueryBuilder inputArguments(Consumer<ArgumentsBuilder> builder)
	{
		Preconditions.checkState(this.arguments == null);
		this.arguments = new ArgumentsBuilder();
		// The caller's values go into a nested "input" child of the arguments, not at the top
		// level.
		builder.accept(this.arguments.child("input"));
		return this;
	}

	public QueryBuilder onTypeWithId(@NotNull String typeName)
	{
		QueryBuilder child = new QueryBuilder(new Operation(typeName, "... on", false, (Class) null), this);
		// The id field is added directly, without field's duplicate check, because the fragment's
		// list is still empty.
		child.fields.add(new Field("id"));
		this.children.add(child);
		return child;
	}

	public QueryBuilder apply(@NotNull Consumer<QueryBuilder> builder)
	{
		builder.accept(this);
		return this;
	}

	public QueryResult build()
	{
		QueryBuilder root = this;

		// build can be called on any builder in the tree. It climbs the parent links, so the
		// result always covers the whole query from the root.
		while (root.parent != null)
		{
			root = root.parent;
		}

		return root.toResult();
	}

	@Nullable
	private Field findField(@NotNull String name)
	{
		Iterator iterator = this.fields.iterator();

		Field field;
		// Linear search by name; returns null when nothing matches, including when the list is
		// empty.
		do
		{
			if (!iterator.hasNext())
			{
				return null;
			}

			field = (Field) iterator.next();
		} while (!field.getName().equals(name));

		return field;
	}

	@NotNull
	private QueryBuilder addChild(String objectName, boolean isNullable, @NotNull Class cls)
	{
		QueryBuilder child = new QueryBuilder(new Operation(objectName, (String) null, isNullable, cls), this);
		this.children.add(child);
		return child;
	}

	private QueryResult toResult()
	{
		// Arguments are rendered into a buffer and wrapped by StringUtil.parenthesize. Children
		// are converted recursively in insertion order.
		StringBuilder scratchpad = new StringBuilder();
		if (this.arguments != null)
		{
			this.arguments.appendTo(scratchpad);
		}
		return new QueryResult(this.source, this.pagination, StringUtil.parenthesize(scratchpad.toString()), this.fields, (List) this.children.stream().map((child) -> ((QueryBuilder) child).toResult()).collect(Collectors.toList()), this.pageInfo, this.nodeSelection);
	}
}
