// Stand-in for the camera library's focus point (q1.m_2) that StartupUtils.focusAt takes.
package q1;

public final class m_2 {
}
