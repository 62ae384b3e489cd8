package app.args.graphql;

import com.bribevan.features.graphql.GraphqlFragment;

import e.a.c_2;
import e.a.f_2;

public final class GraphqlStringFactory implements c_2<String> {
  /**
   * Reads the path string from the fragment's args; null is not allowed here.
   */
  public static String provideGraphqlString(GraphqlPathArgs instance, GraphqlFragment fragment) {
    return f_2.c(instance.readPath(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
