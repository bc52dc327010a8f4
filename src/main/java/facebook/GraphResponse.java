package facebook;

import C3.y_2;
import C3.z_2;

public class GraphResponse extends HttpResponse {
	private y_2 parser = new y_2();
	protected z_2 json;

	public GraphResponse(String content) {
		super(content);
		parse(content);
	}

	public z_2 getJson() {
		return json;
	}

	public void parse(String content) {
		// Replaces json. The constructor calls it, so json reflects the content at creation.
		json = parser.q(content);
	}
}
