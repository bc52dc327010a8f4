/*
 * A response whose body is parsed into a JsonValue at construction, so a parse error comes out of
 * the constructor.
 */
package facebook;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class GraphResponse extends HttpResponse {
	private JsonReader parser = new JsonReader();
	protected JsonValue json;

	public GraphResponse(String content) {
		super(content);
		parse(content);
	}

	public JsonValue getJson() {
		return json;
	}

	public void parse(String content) {
		json = parser.parse(content);
	}
}
