package app.cache.file;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieIdentityComparator;

/**
 * Stores, replaces and expires cookies but never hands them out, since getCookies() always returns
 * an empty list.
 */
class CookieStoreImpl implements CookieStore {

  /**
   * Accessed under the instance lock by every method.
   */
  private final ArrayList cookies;
  private final Comparator comparator;
  
  public CookieStoreImpl() {
      super();
      this.cookies = new ArrayList();
      this.comparator = new CookieIdentityComparator();
  }

  /**
   * Adds an {@link Cookie HTTP cookie}, replacing any existing equivalent cookies.
   * If the given cookie has already expired it will not be added, but existing
   * values will still be removed.
   *
   * @param cookie the {@link Cookie cookie} to be added
   *
   * @see #addCookies(Cookie[])
   *
   */
  public synchronized void addCookie(Cookie cookie) {
      if (cookie != null) {
          // first remove any old cookie that is equivalent
        
        for(Iterator it = this.cookies.iterator(); it.hasNext();){
          Cookie c = (Cookie) it.next();
          // Equivalent means same name, domain and path; addCookie is the only adder and keeps one
          // per identity, so one removal is enough.
          int result = this.comparator.compare(cookie, c);
          if(result == 0){
            it.remove();
            break;
          }
        }
        if (!cookie.isExpired(new Date())) {
            cookies.add(cookie);
        }
      }
  }

  /**
   * Adds an array of {@link Cookie HTTP cookies}. Cookies are added individually and
   * in the given array order. If any of the given cookies has already expired it will
   * not be added, but existing values will still be removed.
   *
   * @param cookies the {@link Cookie cookies} to be added
   *
   * @see #addCookie(Cookie)
   *
   */
  public synchronized void addCookies(Cookie[] cookies) {
      if (cookies != null) {
          for (Cookie cooky : cookies) {
              addCookie(cooky);
          }
      }
  }

  /**
   * Returns an empty immutable list; stored cookies are not handed out.
   *
   * @return an empty list
   */
  public synchronized List getCookies() {
      return Collections.unmodifiableList(new ArrayList(0));
  }

  /**
   * Removes all of {@link Cookie cookies} in this HTTP state
   * that have expired by the specified {@link java.util.Date date}.
   *
   * @return true if any cookies were purged.
   *
   * @see Cookie#isExpired(Date)
   */
  public synchronized boolean clearExpired(Date date) {
    boolean result = false;
      // A null date purges nothing.
      if (date == null) {
          return false;
      }
      
      for(Iterator it = cookies.iterator(); it.hasNext();){
        Cookie cookie = (Cookie) it.next();
        if (cookie.isExpired(date)) {
            it.remove();
            result = true;
        }
      }
      
      return result;
  }


  /**
   * Clears all cookies.
   */
  public synchronized void clear() {
      cookies.clear();
  }

  @Override
  public synchronized String toString() {
      return cookies.toString();
  }
}
