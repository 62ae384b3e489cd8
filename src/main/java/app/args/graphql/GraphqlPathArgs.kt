/*
 * Reads the path string from a GraphQL fragment's arguments, throwing when it is missing.
 */
package app.args.graphql

import com.bribevan.features.graphql.GraphqlFragment

class GraphqlPathArgs {

    fun readPath(fragment: GraphqlFragment): String {
        return fragment.arguments?.getString("KEY_PATH")
            ?: throw RuntimeException("Need use newInstance")
    }
}
