/*
 * Issues and reads HS256-signed JWT tickets that bind a team to a season. The signing key is built
 * once from the configured secret and is used both to sign and to verify. generate puts the team
 * id in the subject, a nested map of team and season values under the "ticket" claim, and the
 * configured issuer, and sets expiry to the season end. Reading goes from extractExpiration
 * through extractClaims to extractAllClaims, which verifies the signature while parsing.
 */
package com.ralvalia.cms.competition.dataset.token;

import com.ralvalia.cms.competition.domain.Season;
import com.ralvalia.cms.team.domain.Team;
import com.google.common.collect.ImmutableMap;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.JwtParserBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Component;

@Component
public class TicketProvider {

    /**
     * The claim name under which the map built by initClaims is stored.
     */
    public static final String TICKET_INFO_KEY = "ticket";
    /**
     * This and the following keys name entries inside the nested ticket map, not top-level JWT
     * claims.
     */
    public static final String KEY_TID = "tid";
    public static final String KEY_CID = "cid";
    public static final String KEY_SEASON = "season";
    public static final String KEY_START = "start";
    public static final String KEY_END = "end";

    private final JwtProperties prop;
    private final SecretKey key;

    public TicketProvider(JwtProperties prop) {
        this.prop = prop;
        // The key is derived from the UTF-8 bytes of the secret, so tickets only verify while that
        // secret stays the same.
        this.key = new SecretKeySpec(prop.getSecret().getBytes(StandardCharsets.UTF_8), SignatureAlgorithm.HS256.getJcaName());
    }

    /**
     * Validity is judged by expiry alone, but extracting the expiry parses the token with the key,
     * so a token that fails the signature check throws here instead of returning false.
     */
    public boolean validate(String token) {
        return isNotExpired(token);
    }

    public boolean isNotExpired(String token) {
        Date date = extractExpiration(token);
        // Returns true only if the expiry lies strictly after the current time.
        return date.after(new Date());
    }

    /**
     * A fresh builder is returned on every call, and the signing key is added by extractAllClaims.
     */
    public JwtParserBuilder parser() {
        return Jwts.parserBuilder();
    }

    public Claims extractAllClaims(String token) {
        // verify key
        Jws<Claims> jws = parser().setSigningKey(key).build().parseClaimsJws(token);
        // return body
        return jws.getBody();
    }

    /**
     * The resolver picks one value from the verified claims, as extractExpiration does with
     * Claims::getExpiration.
     */
    public <T> T extractClaims(String token, Function<Claims, T> resolver) {
        Claims claims = extractAllClaims(token);
        return resolver.apply(claims);
    }

    public Date extractExpiration(String token) {
        return extractClaims(token, Claims::getExpiration);
    }

    /**
     * The expiry is new Date(season.getEnd()), so the season end is read as epoch milliseconds; a
     * season ending at 1700000000000 gives a ticket that expires at that instant.
     */
    public String generate(Team team, Season season) {
        return createToken(team, season);
    }

    // 创建JWT token
    private String createToken(Team team, Season season) {
        // create the json web token
        return Jwts.builder()
            .setSubject(team.getId().toString())
            .setIssuedAt(new Date())
            .claim(TICKET_INFO_KEY, initClaims(team, season))
            .setIssuer(prop.getIssuer())
            .setExpiration(new Date(season.getEnd())) //season end
            .signWith(key)
            .compact();
    }

    /**
     * The season entry comes from the team's season, not from the Season argument. Every value is
     * produced by calling toString on a field, so each of these fields must be non-null.
     */
    private Map<String, String> initClaims(Team team, Season season) {
        return new ImmutableMap.Builder<String, String>()
                .put(KEY_TID, team.getId().toString())
                .put(KEY_CID, team.getCompetitionId().toString())
                .put(KEY_SEASON, team.getSeason().toString())
                .put(KEY_START, season.getStart().toString())
                .put(KEY_END, season.getEnd().toString())
                .build();
    }


}
