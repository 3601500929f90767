/*
 * Makes Gson read values through a JsonElement tree first. The factory wraps the adapter Gson
 * would otherwise use for each type whose raw type is not EmptyCheckTypeAdapter. The wrapper reads
 * the whole value, gives objects and non-empty arrays to the delegate as a tree, and re-parses any
 * other value from text. Writing goes straight to the delegate.
 */
package ie.solrono.client.adapters

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class EmptyCheckTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (!EmptyCheckTypeAdapter::class.java.isAssignableFrom(type.rawType)) {
            // getDelegateAdapter skips this factory, so the delegate is the next matching adapter
            // and the wrapper does not wrap itself.
            val delegate = gson.getDelegateAdapter(this, type)
            val elementAdapter = gson.getAdapter(JsonElement::class.java)
            return EmptyCheckTypeAdapter(delegate, elementAdapter).nullSafe()
        }
        return null
    }

    class EmptyCheckTypeAdapter<T>(
        private val delegate: TypeAdapter<T>,
        private val elementAdapter: TypeAdapter<JsonElement>
    ) : TypeAdapter<T>() {

        override fun write(out: JsonWriter, value: T?) {
            delegate.write(out, value)
        }

        override fun read(reader: JsonReader): T? {
            val jsonToken = reader.peek()

            if (jsonToken == JsonToken.NULL) {
                reader.nextNull()
                return null
            }

            val currentToken = reader.peek()
            // This reads the whole current value, so the reader is past it whatever branch
            // follows.
            val element = elementAdapter.read(reader)

            if (element.isJsonObject) {
                if (currentToken == JsonToken.BEGIN_OBJECT)
                    return delegate.fromJsonTree(element.asJsonObject)
                if (currentToken == JsonToken.BEGIN_ARRAY)
                    return null
            }

            // An empty JSON array is read as null instead of an empty value
            if (element.isJsonArray) {
                val array = element.asJsonArray

                return if (array.size() != 0)
                    delegate.fromJsonTree(array)
                else
                    null
            }

            // Primitives such as strings, numbers and booleans are turned back into JSON text and
            // parsed by the delegate.
            return delegate.fromJson(element.toString())
        }
    }
}
