/*
 * Builds the OpenAPI description for the web services. The title and version come from the model
 * manager's version object, and one HTTP bearer security scheme is declared and required globally.
 */
package lanvarex.ptrac;

import io.swagger.v3.oas.models.Components;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.security.SecurityRequirement;
import io.swagger.v3.oas.models.security.SecurityScheme;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import lanvarex.lib.misc.AbstractVersion;
import lanvarex.ptrac.exif.FModelMgr;

@Configuration
public class SwaggerConfiguration {
    @Bean
    public OpenAPI customOpenAPI() {
    	OpenAPI swaggerApi = new OpenAPI();
    	// This is read once, when the bean is created, so the published version stays fixed for
    	// the life of the context.
    	AbstractVersion ver = FModelMgr.getVersion();
        Info info = new Info();
        info.title(ver.getName());
        info.version(ver.getVersion());
        info.description("Documentation web services");
        swaggerApi.info(info);
        Components components = new Components();
        SecurityScheme securityScheme = new SecurityScheme();
        SecurityRequirement requirement = new SecurityRequirement();
        // The requirement name must equal the key under which the scheme is registered below;
        // otherwise the requirement refers to no defined scheme.
        requirement.addList("Authentication token");
        swaggerApi.addSecurityItem(requirement);
        securityScheme.name("Authentication sdhub");
        securityScheme.type(SecurityScheme.Type.HTTP);
        // Declares the bearer scheme, so clients send the token as "Authorization: Bearer
        // <token>".
        securityScheme.scheme("bearer");
        components.addSecuritySchemes("Authentication token", securityScheme);
        swaggerApi.components(components);
        return swaggerApi;

      }
}
