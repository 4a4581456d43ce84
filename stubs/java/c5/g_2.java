// Stand-in for the ad service's LoadAdError; the placeholder banner never fails to load.
package c5;

public class g_2 {
}
