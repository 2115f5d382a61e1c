package com.ralvalia.redis;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

@Configuration
public class RedisAutoConfiguration {

    /**
     * Primary makes unqualified RedisTemplate injection resolve here when several templates exist.
     */
    @Bean
    @Primary
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory factory, ObjectMapper objectMapper) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        // Lets the shared mapper handle Spring's NullValue placeholder for cached nulls
        GenericJackson2JsonRedisSerializer.registerNullValueSerializer(objectMapper, null);
        // Values are written as JSON through a copy of the injected mapper that also stores each
        // value's class, so that a value reads back as the class it was stored as.
        ObjectMapper typed = objectMapper.copy().activateDefaultTyping(objectMapper.getPolymorphicTypeValidator(),
                ObjectMapper.DefaultTyping.NON_FINAL, JsonTypeInfo.As.PROPERTY);
        GenericJackson2JsonRedisSerializer redisSerializer = new GenericJackson2JsonRedisSerializer(typed);
        template.setDefaultSerializer(redisSerializer);
        // Plain UTF-8 keys stay readable by other Redis clients rather than being JSON-quoted.
        template.setKeySerializer(StringRedisSerializer.UTF_8);
        template.setHashKeySerializer(StringRedisSerializer.UTF_8);
        template.setValueSerializer(redisSerializer);
        template.setHashValueSerializer(redisSerializer);
        template.setConnectionFactory(factory);
        // Must run after every setter, since it fills in any serializer still unset from the
        // default serializer.
        template.afterPropertiesSet();
        return template;
    }

    @Bean("objMapper")
    @ConditionalOnMissingBean(name = "objectMapper")
    public ObjectMapper objectMapper() {
        return new ObjectMapper();
    }

}
