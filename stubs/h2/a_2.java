// Stand-in for the banner slider library's click listener.
package h2;

public interface a_2 {
    void a(int position);
}
