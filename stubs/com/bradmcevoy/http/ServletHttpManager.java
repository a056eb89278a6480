// WebDAV library stand-in: request dispatcher.
package com.bradmcevoy.http;

import com.bradmcevoy.http.Request.Method;
import com.bradmcevoy.http.exceptions.*;
import com.bradmcevoy.http.webdav.*;

import java.io.*;
import java.util.*;

import static com.bradmcevoy.http.Request.Method.*;

public class ServletHttpManager {
  /**
   * Only GET, POST, DELETE, LOCK, UNLOCK, OPTIONS and PROPFIND map to a resource type here. So
   * HEAD, PUT, MKCOL, COPY, MOVE and PROPPATCH always get 405 in this stub, unlike Milton, which
   * serves HEAD from a GetableResource and handles the others for resources that implement its
   * matching interfaces.
   */
  private static final Map<Method, Class<?>> TYPES = Map.of(GET, GetableResource.class, POST, PostableResource.class,
    DELETE, DeletableResource.class, LOCK, LockableResource.class, UNLOCK, LockableResource.class, OPTIONS,
    Resource.class, PROPFIND, Resource.class);

  private final ResourceFactory factory;
  private final WebDavResponseHandler handler;
  private final AuthenticationService authService;
  private final WebDavProtocol protocol;
  private final List<EventListener> listeners = new ArrayList<>();

  public ServletHttpManager(ResourceFactory factory, WebDavResponseHandler handler, AuthenticationService authService) {
    this.factory = factory;
    this.handler = handler;
    this.authService = authService;
    protocol = new WebDavProtocol(handler);
  }

  public void init(ApplicationConfig config, ServletHttpManager manager) {}

  public void destroy(ServletHttpManager manager) {}

  public Collection<HttpExtension> getHandlers() {return List.of(protocol);}

  public void addEventListener(EventListener listener) {listeners.add(listener);}

  public void process(Request request, Response response) {
    Resource resource = factory.getResource(request.getHeader("Host"), request.getAbsolutePath());
    if (resource == null) {
      handler.respondStatus(response, 404);
      return;
    }
    long start = System.currentTimeMillis();
    listeners.forEach(l -> l.onProcessResourceStart(request, response, resource));
    try {
      Auth auth = authService.authenticate(resource, request);
      Method method = request.getMethod();
      if (!resource.authorise(request, method, auth)) {
        handler.respondUnauthorised(resource, response, request);
      } else if (!supports(resource, method) || method == OPTIONS) {
        response.addHeader("Allow", String.join(", ", Arrays.stream(Method.values()).filter(m -> supports(resource, m))
                                                            .map(Enum::name).toList()));
        response.addHeader("DAV", "1,2");
        handler.respondStatus(response, method == OPTIONS ? 200 : 405);
      } else if (method == DELETE) {
        ((DeletableResource) resource).delete();
        handler.respondStatus(response, 204);
      } else if (!protocol.process(request, response, resource)) {
        Map<String, String> params = request.getParams();
        if (method == GET)
          listeners.forEach(l -> l.onGet(request, response, resource, params));
        else
          listeners.forEach(l -> l.onPost(request, response, resource, params, Map.of()));
        String url = method == POST ? ((PostableResource) resource).processForm(params, Map.of()) : null;
        if (url != null) {
          response.addHeader("Location", url);
          handler.respondStatus(response, 302);
          return;
        }
        GetableResource getable = (GetableResource) resource;
        String type = getable.getContentType(request.getHeader("Accept"));
        Long maxAge = getable.getMaxAgeSeconds(auth);
        Long length = getable.getContentLength();
        if (type != null)
          response.setContentTypeHeader(type);
        if (maxAge != null)
          response.addHeader("Cache-Control", "max-age=" + maxAge);
        if (length != null)
          response.addHeader("Content-Length", "" + length);
        getable.sendContent(response.getOutputStream(), null, params, type);
      }
    } catch (NotAuthorizedException e) {
      handler.respondUnauthorised(resource, response, request);
    } catch (BadRequestException e) {
      handler.respondBadRequest(resource, response, request);
    } catch (ConflictException | LockedException | PreConditionFailedException e) {
      handler.respondStatus(response, e instanceof ConflictException ? 409 : e instanceof LockedException ? 423 : 412);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } finally {
      long duration = System.currentTimeMillis() - start;
      listeners.forEach(l -> l.onProcessResourceFinish(request, response, resource, duration));
    }
  }

  private static boolean supports(Resource resource, Method method) {
    return TYPES.getOrDefault(method, Void.class).isInstance(resource);
  }
}
