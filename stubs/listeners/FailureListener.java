// Stand-in for the Google Play services Task failure listener that c1.i_2.d(...) takes.
package listeners;

public interface FailureListener {
    void onFailure(Exception e);
}
