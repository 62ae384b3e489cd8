/*
 * Supplies the path string that GraphqlPathArgs reads from a GraphqlFragment. If that string is
 * null, a NullPointerException is thrown.
 */
package app.args.graphql;

import com.bribevan.features.graphql.GraphqlFragment;

import dagger.internal.Preconditions;

public final class GraphqlStringFactory {
  public static String provideGraphqlString(GraphqlPathArgs instance, GraphqlFragment fragment) {
    return Preconditions.checkNotNull(instance.readPath(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
