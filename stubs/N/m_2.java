// Stand-in for the query that StartupUtils.queryCursor hands to the database (N.m_2).
package N;

public interface m_2 {
}
