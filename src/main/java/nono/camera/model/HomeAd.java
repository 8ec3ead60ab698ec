/*
 * Data for a home ad entry: ids, image and action URLs, and an ordering, with a toString for logs.
 */
package nono.camera.model;

public class HomeAd {

	public int mId = 0;
	public int mServerId = 0;
	/**
	 * The URLs default to empty strings rather than null, so toString prints blank values.
	 */
	public String mUrlImage ="";
	public String mUrlAction="";	
	public int mOrdering=0;

    @Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Home Ads: " + "\n");
		builder.append("  id: " + mId + "\n");
		builder.append("  server id: " + mServerId + "\n");
		builder.append("  url image: " + mUrlImage + "\n");
		builder.append("  url action: " + mUrlAction + "\n");
		builder.append("  ordering: " + mOrdering + "\n");

		return builder.toString();
	}
}
