// Stand-in for the WebDAV library's request dispatcher.
package com.bradmcevoy.http;

import com.bradmcevoy.http.Request.Method;
import com.bradmcevoy.http.exceptions.*;
import com.bradmcevoy.http.webdav.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.*;

import static com.bradmcevoy.http.Request.Method.*;

public class ServletHttpManager {
  private static final Map<Method, Class<?>> TYPES =
    Map.of(GET, GetableResource.class, POST, PostableResource.class, DELETE, DeletableResource.class, LOCK,
           LockableResource.class, UNLOCK, LockableResource.class, OPTIONS, Resource.class, PROPFIND, Resource.class);

  private final ResourceFactory resourceFactory;
  private final WebDavResponseHandler responseHandler;
  private final AuthenticationService authenticationService;
  private final WebDavProtocol webDavProtocol;
  private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

  public ServletHttpManager(final ResourceFactory resourceFactory, final WebDavResponseHandler responseHandler,
                            final AuthenticationService authenticationService) {
    this.resourceFactory = resourceFactory;
    this.responseHandler = responseHandler;
    this.authenticationService = authenticationService;
    this.webDavProtocol = new WebDavProtocol(responseHandler);
  }

  public void init(final ApplicationConfig config, final ServletHttpManager manager) {
  }

  public void destroy(final ServletHttpManager manager) {
  }

  public Collection<HttpExtension> getHandlers() {
    return List.of(webDavProtocol);
  }

  public void addEventListener(final EventListener listener) {
    listeners.add(listener);
  }

  public void process(final Request request, final Response response) {
    final Resource resource = resourceFactory.getResource(request.getHeader("Host"), request.getAbsolutePath());
    if (resource == null) {
      responseHandler.respondStatus(response, 404);
      return;
    }
    final long start = System.currentTimeMillis();
    listeners.forEach(l -> l.onProcessResourceStart(request, response, resource));
    try {
      final Auth auth = authenticationService.authenticate(resource, request);
      final Method method = request.getMethod();
      final String redirect = resource.checkRedirect(request);
      if (!resource.authorise(request, method, auth)) {
        responseHandler.respondUnauthorised(resource, response, request);
      } else if (redirect != null) {
        redirect(response, redirect);
      } else if (!supports(resource, method) || method == OPTIONS) {
        response.addHeader("Allow", Stream.of(Method.values()).filter(m -> supports(resource, m)).map(Enum::name)
                                          .collect(Collectors.joining(", ")));
        response.addHeader("DAV", "1,2");
        responseHandler.respondStatus(response, method == OPTIONS ? 200 : 405);
      } else if (webDavProtocol.process(request, response, resource)) {
        return;
      } else if (method == DELETE) {
        ((DeletableResource) resource).delete();
        responseHandler.respondStatus(response, 204);
      } else {
        final Map<String, String> params = request.getParams();
        final Map<String, FileItem> files = Map.of();
        if (method == GET) {
          listeners.forEach(l -> l.onGet(request, response, resource, params));
        } else {
          listeners.forEach(l -> l.onPost(request, response, resource, params, files));
          final String url = ((PostableResource) resource).processForm(params, files);
          if (url != null) {
            redirect(response, url);
            return;
          }
        }
        final GetableResource getable = (GetableResource) resource;
        final String contentType = getable.getContentType(request.getHeader("Accept"));
        final Long maxAge = getable.getMaxAgeSeconds(auth);
        final Long length = getable.getContentLength();
        if (contentType != null) {
          response.setContentTypeHeader(contentType);
        }
        if (maxAge != null) {
          response.addHeader("Cache-Control", "max-age=" + maxAge);
        }
        if (length != null) {
          response.addHeader("Content-Length", length.toString());
        }
        getable.sendContent(response.getOutputStream(), null, params, contentType);
      }
    } catch (final NotAuthorizedException e) {
      responseHandler.respondUnauthorised(resource, response, request);
    } catch (final BadRequestException e) {
      responseHandler.respondBadRequest(resource, response, request);
    } catch (final ConflictException | LockedException | PreConditionFailedException e) {
      responseHandler.respondStatus(response,
                                    e instanceof ConflictException ? 409 : e instanceof LockedException ? 423 : 412);
    } catch (final IOException e) {
      throw new UncheckedIOException(e);
    } finally {
      final long duration = System.currentTimeMillis() - start;
      listeners.forEach(l -> l.onProcessResourceFinish(request, response, resource, duration));
    }
  }

  private void redirect(final Response response, final String url) {
    response.addHeader("Location", url);
    responseHandler.respondStatus(response, 302);
  }

  private static boolean supports(final Resource resource, final Method method) {
    return TYPES.getOrDefault(method, Void.class).isInstance(resource);
  }
}
